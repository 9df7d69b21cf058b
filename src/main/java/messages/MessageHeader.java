package messages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The whole message as far as the header goes; the datastructure element is left to the models.
 */
@XmlRootElement(name = "message")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageHeader {

    private Header header;

    public String getMessageType() {
        return header.messageType;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Header {
        private String messageType;
    }
}
