package result;

import java.util.List;

/**
 * Outcome of a converter operation, as handed back by the IDE services plug-in.
 */
public interface IResult {

    String getStatus();

    /**
     * Messages of failed steps. The status alone does not carry them.
     */
    List<String> getErrors();
}
