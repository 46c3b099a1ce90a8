// Stand-in for the host platform: an operation's success and messages; an error fails it.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private final List<String> messages = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void addMessage(String message, boolean error) {
        messages.add(message);
        success &= !error;
    }
}
