package receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import database.BaseDAO;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Runs the receiver once for all tests, publishes messages to rabbitexchange as a sender would,
 * and reads back the local database and the stand-ins' logs (written by stubs/start.sh).
 */
public final class MessageBus {
    private static boolean started = false;

    public static void publish(String messageType, String datastructure) throws Exception {
        publishRaw("<message><header><messageType>" + messageType + "</messageType></header>"
                + "<datastructure>" + datastructure + "</datastructure></message>");
    }

    public static synchronized void publishRaw(String body) throws Exception {
        if (!started) {
            Receiver.main(new String[0]);
            started = true;
        }
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(Receiver.HOST);
        factory.setUsername("Facturatie");
        factory.setPassword("PASSWORD");
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.basicPublish("rabbitexchange", "", null, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The first column of the first row, or null when there is none. */
    public static String query(String sql, Object... params) throws Exception {
        PreparedStatement pstm = BaseDAO.getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            pstm.setObject(i + 1, params[i]);
        ResultSet rs = pstm.executeQuery();
        return rs.next() ? rs.getString(1) : null;
    }

    /** Whether a line of the stand-in's log holds all the parts. */
    public static boolean logged(String stub, String... parts) throws Exception {
        return Files.readAllLines(Path.of("/tmp/backend-" + stub + ".log")).stream()
                .anyMatch(line -> Arrays.stream(parts).allMatch(line::contains));
    }

    /** Waits up to ten seconds for the value to become the expected one. */
    public static void await(Object expected, Callable<Object> actual) throws Exception {
        Object value = actual.call();
        for (int i = 0; i < 100 && !Objects.equals(expected, value); i++) {
            Thread.sleep(100);
            value = actual.call();
        }
        assertEquals(expected, value);
    }
}
