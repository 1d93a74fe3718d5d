// Stand-in for the client host's Java back-end agent context: the agents' template obtains it from its session.
package lotus.domino;

/** The context of the running agent; no member of it is called here. */
public class AgentContext {

    AgentContext() {
    }
}
