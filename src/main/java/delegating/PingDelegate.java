/*
 * Saves a parsed ping through PingDAO; a null ping is skipped.
 */
package delegating;

import database.PingDAO;

import models.Ping;

public class PingDelegate implements Delegate {

    private Ping message;

    public PingDelegate(Ping message)
    {
        this.message = message;
    }

    @Override
    public void run() {
        if(message == null) return;
        PingDAO.savePing(message);
    }
}
