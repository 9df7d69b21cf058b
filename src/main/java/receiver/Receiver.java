package receiver;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import database.ErrorHandler;

import delegating.Delegator;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class Receiver {
    /**
     * Address of the broker, the invoicing server and the UUID master: the system property host.
     */
    public static final String HOST = System.getProperty("host", "10.3.50.38");

    /**
     * One shared Delegator. Consumer callbacks push into it, and it runs on its own thread started
     * in main.
     */
    private final static Delegator delegator = Delegator.getInstance();

    /**
     * Setup connection variables
     * @return channel
     * @throws IOException
     * @throws TimeoutException
     */
    private static Channel setup() throws IOException, TimeoutException {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUsername("Facturatie");
        factory.setPassword("PASSWORD");
        factory.setHost(HOST);
        factory.setVirtualHost("/");
        factory.setPort(ConnectionFactory.DEFAULT_AMQP_PORT);
        Connection connection = factory.newConnection();
        Channel channel = connection.createChannel();
        //the queue gets bound to the exchange here.
        channel.queueBind("facturatie-queue", "rabbitexchange", "");
        return channel;
    }

    /**
     * Create a consumer to handle the delivery of new messages. The consumer is set to call the delegator with the message
     * @param channel
     * @return
     */
    private static Consumer setupConsumer(Channel channel){
        return new DefaultConsumer(channel)
        {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException
            {
                // The body is decoded as UTF-8 whatever the message properties say.
                String message = new String(body, "UTF-8");

                // The message is only handed over here; no parsing happens on the consumer
                // callback thread.
                delegator.pushMessage(message);
            }
        };
    }

    /**
     * Start the receiver
     * first the channel is set up, then the consumer is created
     * and finally a new thread is started for the delegator and the channel is set to consume.
     * @param argv
     * @throws Exception
     */
    public static void main(String[] argv)
            throws Exception {
        // Any startup failure is caught and posted as "fatal"; main then returns normally without
        // rethrowing.
        try {
            Channel channel = setup();
            System.out.println("[** RECEIVER STARTED **]");
            // basicConsume is called with autoAck true, so messages are acknowledged on delivery
            // and the broker will not redeliver them.
            Consumer consumer = setupConsumer(channel);

//        First the delegator thread is started.
            new Thread(delegator).start();
//        Then the queue is watched for new messages.
            channel.basicConsume("facturatie-queue", true, consumer);
        }
        catch(Exception e) {
            // basicConsume returns once the consumer is registered, so later delivery failures do
            // not reach this catch.
            ErrorHandler.postError("fatal", "Could not start receiver or receiver crashed");
        }
    }


}
