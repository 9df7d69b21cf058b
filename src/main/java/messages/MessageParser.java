/*
 * Turns XML message text into model objects with JAXB. parse cuts the datastructure element out of
 * a full message and hands it to getMessage, which unmarshals it as the type given to the
 * constructor. getHeaderMessage unmarshals a whole message as a MessageHeader. Both unmarshalling
 * paths read through secureReader, so DTDs and external entities are off for every parse.
 */
package messages;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import models.Datastructure;

public class MessageParser<T extends Datastructure> {
    final Class<T> type;
    public MessageParser(Class<T> type) {
        this.type = type;
    }
    public T parse(String message) throws JAXBException {
        // Takes the first opening tag up to the first closing tag and re-appends the closing tag,
        // e.g. "<m><h/><datastructure><a/></datastructure></m>" yields
        // "<datastructure><a/></datastructure>"; if either tag is absent, indexOf gives -1 and
        // substring throws.
        String datastring = message.substring(message.indexOf("<datastructure>"), message.indexOf("</datastructure>")) + "</datastructure>";
        return getMessage(datastring);
    }
    public T getMessage(String datastructure) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(type);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        StringReader reader = new StringReader(datastructure);
        return (T) jaxbUnmarshaller.unmarshal(secureReader(reader));
    }
    public static MessageHeader getHeaderMessage(String message) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(MessageHeader.class);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        StringReader reader = new StringReader(message);
        return (MessageHeader) jaxbUnmarshaller.unmarshal(secureReader(reader));
    }

    /**
     * Creates a stream reader with DTDs and external entities disabled.
     */
    private static XMLStreamReader secureReader(StringReader reader) throws JAXBException {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try {
            return factory.createXMLStreamReader(reader);
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
    }
}
