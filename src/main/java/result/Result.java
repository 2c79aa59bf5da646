/*
 * Mutable operation outcome: a status that starts as "initial" and can be reset, plus an error
 * list that callers fill through the list getErrors returns.
 */
package result;

import java.util.ArrayList;
import java.util.List;

public class Result implements IResult {

    private String status = "initial";
    private List<String> errors = new ArrayList<String>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getErrors() {
        return errors;
    }
}
