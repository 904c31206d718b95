/*
 * Starts the TISS log migration by sending one text message to the queue that ReleaseTissLogMDB
 * listens on. The work runs in that listener, so this call returns once the message is sent.
 */
package com.melratro.foundationws.release;

import javax.annotation.Resource;
import javax.ejb.EJBException;
import javax.ejb.Stateless;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;

@Stateless(name = "ReleaseEJB")
public class ReleaseEJB implements ReleaseLocal
{
    /** The queue of the TISS log migration. */
    public static final String TISS_LOG_QUEUE = "ReleaseTissLogQueue";

    @Resource
    private ConnectionFactory connectionFactory;

    /**
     * The resource name is the same constant the listener uses as its destination, which ties the
     * sender and the receiver to one queue.
     */
    @Resource(name = TISS_LOG_QUEUE)
    private Queue tissLogQueue;

    public void createJMS()
    {
        try
        {
            Connection connection = connectionFactory.createConnection();
            try
            {
                // The session is not transacted, so the send takes effect at once and does not
                // wait for a commit.
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                session.createProducer(tissLogQueue).send(session.createTextMessage("1.5.4"));
            }
            finally
            {
                // Closing the connection also closes the session and producer made from it.
                connection.close();
            }
        }
        catch (JMSException e)
        {
            // JMS failures leave as an EJBException, which the container handles as a system
            // exception.
            throw new EJBException(e);
        }
    }
}
