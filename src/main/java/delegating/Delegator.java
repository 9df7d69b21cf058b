/*
 * Queues raw XML messages and starts a handler thread for each. pushMessage appends to a
 * concurrent deque, and run loops forever, popping from the front and sleeping 100 ms when the
 * deque is empty. processMessage maps the header's message type to a Delegate built from the
 * parsed model. Errors from parsing, from unknown types or from handler threads are posted through
 * ErrorHandler without ending the loop.
 */
package delegating;

import database.ErrorHandler;

import java.util.concurrent.ConcurrentLinkedDeque;

import javax.xml.bind.JAXBException;

import messages.MessageHeader;
import messages.MessageParser;

import models.Event;
import models.InvoiceRequest;
import models.Ping;
import models.Product;
import models.Purchase;
import models.ReservationEvent;
import models.ReservationSession;
import models.Session;
import models.User;
import models.Vat;

import org.apache.commons.codec.digest.DigestUtils;

public final class Delegator implements Runnable
{
    /**
     * A single shared object, created on the first getInstance call and returned by every later
     * one.
     */
    private static Delegator instance = null;

    private Delegator()
    {
    }

    /**
     * pushMessage adds at the tail and run pops from the head, so messages are handled first in,
     * first out.
     */
    private ConcurrentLinkedDeque<String> messages = new ConcurrentLinkedDeque<String>();

    public static Delegator getInstance()
    {
        if(instance == null)
            instance = new Delegator();
        return instance;
    }

    public void run() {
        // One handler serves all delegate threads and posts the exception's message, so a failure
        // inside a handler never reaches this loop.
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread th, Throwable ex) {
                ErrorHandler.postError("Error in delegate", ex.getMessage());
            }
        };
      // The loop has no exit, so a call to run never returns and keeps its thread.
      while(true)
      {
          // The emptiness check guards pop, which throws on an empty deque. Only this loop removes
          // items.
          if(!messages.isEmpty())
          {
              Delegate delegate = null;
              String message = messages.pop();
              try {
                  delegate = processMessage(message);
              } catch (JAXBException | RuntimeException e) {
                  ErrorHandler.postError("xmlFormat","Incorrect message structure");
              }
              // A message that failed to parse also reaches the else branch, so it posts a second
              // error besides the format one.
              if(delegate != null)
              {
                  // Every message gets its own thread, so handlers for different messages can run
                  // at the same time and finish in any order.
                  Thread thread = new Thread(delegate);
                  thread.setUncaughtExceptionHandler(handler);
                  thread.start();
              }
              else
                  ErrorHandler.postError("delegate","Received an unexpected messageType");
          }
          else
          {
              try{
                // Polls again after 100 ms; an interrupt is swallowed and the loop keeps going.
                Thread.sleep(100);}
              catch(InterruptedException e) {}
          }
      }
    }

    /**
     * Any thread may call this; the message waits in the deque until run pops it.
     */
    public void pushMessage(String message)
    {
        messages.add(message);
    }

    /**
     * Returns null for an unknown message type and throws on a malformed message; run handles
     * both.
     */
    private Delegate processMessage(String message) throws JAXBException {
        MessageHeader header = MessageParser.getHeaderMessage(message);
        System.out.println(header.getMessageType() + " received.");

        int endIndex = message.lastIndexOf("</datastructure>");
        int offset = "</datastructure>".length();
        // Cuts the message just after the last closing tag, which is 16 chars long, so a tag
        // starting at index 200 gives an end of 216. Without the tag, lastIndexOf gives -1 and the
        // cut keeps the first 15 chars, or throws on a shorter message.
        String payload = message.substring(0, endIndex + offset);

        DigestUtils.sha1Hex(payload);

        switch (header.getMessageType()) {
            case "userMessage":
                // Each case parses the full message into its model class, not the trimmed payload.
                MessageParser<User> userParser = new MessageParser<User>(User.class);
                return new UserDelegate(userParser.parse(message));
            case "vatMessage":
                MessageParser<Vat> vatParser = new MessageParser<Vat>(Vat.class);
                return new VatDelegate(vatParser.parse(message));
            case "productMessage":
                MessageParser<Product> productParser = new MessageParser<Product>(Product.class);
                return new ProductDelegate(productParser.parse(message));
            case "eventMessage":
                MessageParser<Event> eventParser = new MessageParser<Event>(Event.class);
                return new EventDelegate(eventParser.parse(message));
            case "purchaseMessage":
                MessageParser<Purchase> purchaseParser = new MessageParser<Purchase>(Purchase.class);
                return new PurchaseDelegate(purchaseParser.parse(message));
            case "invoiceMessage":
                // Returning a delegate that only logs, rather than null, keeps this type from
                // being reported as unexpected.
                return new Delegate(){
                    @Override
                    public void run() {

                        System.out.println("invoiceMessage dropped.");
                    }
                };
            case "invoiceRequestMessage":
                MessageParser<InvoiceRequest> invoiceRequestParser = new MessageParser<InvoiceRequest>(InvoiceRequest.class);
                return new InvoiceRequestDelegate(invoiceRequestParser.parse(message));
            case "sessionMessage":
                MessageParser<Session> sessionParser = new MessageParser<Session>(Session.class);
                return new SessionDelegate(sessionParser.parse(message));
            case "reservationEventMessage":
                MessageParser<ReservationEvent> eventReservationParser = new MessageParser<ReservationEvent>(ReservationEvent.class);
                return new ReservationEventDelegate(eventReservationParser.parse(message));
            case "reservationSessionMessage":
                MessageParser<ReservationSession> sessionReservationParser = new MessageParser<ReservationSession>(ReservationSession.class);
                return new ReservationSessionDelegate(sessionReservationParser.parse(message));
            case "taskMessage":
                return new Delegate(){
                    @Override
                    public void run() {
                        System.out.println("taskMessage dropped.");
                    }
                };
            case "pingMessage":
                MessageParser<Ping> pingParser = new MessageParser<Ping>(Ping.class);
                return new PingDelegate(pingParser.parse(message));
            default:
                return null;
        }
    }
}
