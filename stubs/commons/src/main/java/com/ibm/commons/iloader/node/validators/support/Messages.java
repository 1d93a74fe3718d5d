// Stand-in for the maker's data-binding library: collects the messages of a validation.
package com.ibm.commons.iloader.node.validators.support;

import java.util.ArrayList;
import java.util.List;

public class Messages {
    private final List<Message> list = new ArrayList<Message>();

    public void add(Message message) {
        list.add(message);
    }

    public void add(int type, String text) {
        add(new Message(type, text));
    }

    public int size() {
        return list.size();
    }

    public Message get(int index) {
        return list.get(index);
    }

    /** The text of the first message, or null. */
    public String getFirstText() {
        return list.isEmpty() ? null : list.get(0).getText();
    }
}
