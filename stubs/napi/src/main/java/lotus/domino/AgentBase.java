// Stand-in for the client host's base class of Java agents: what the agents' template calls of it.
package lotus.domino;

/** A Java agent extends this class; it reaches the NSF store through its session. */
public class AgentBase {

    private Session session;

    /** The session the agent runs in, over the local NSF store of the data directory. */
    public Session getSession() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }
}
