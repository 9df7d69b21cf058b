/*
 * Publishes a pingMessage and polls until the Ping table holds exactly one row more than before.
 */
package receiver;

import static receiver.MessageBus.await;
import static receiver.MessageBus.query;

import org.junit.jupiter.api.Test;

class ReceiverTest {

    @Test
    void aPingMessageOnTheExchangeAddsAPingRow() throws Exception {
        long before = Long.parseLong(query("SELECT COUNT(*) FROM Ping"));
        MessageBus.publish("pingMessage", "");
        await(String.valueOf(before + 1), () -> query("SELECT COUNT(*) FROM Ping"));
    }
}
