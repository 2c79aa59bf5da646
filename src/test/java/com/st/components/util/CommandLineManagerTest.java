/*
 * Checks the command-line registry: commands run from one line or from a script file, unknown
 * names or wrong argument counts are refused, and prompt mode reads commands from standard input.
 */
package com.st.components.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommandLineManagerTest
{
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    private void register(String name, int nbArgs)
    {
        // Each handler records its name followed by its arguments joined with "|".
        CommandLineManager.addCommand(name, name, nbArgs, args -> calls.add(name + String.join("|", args)));
    }

    @Test
    public void runsCommandsFromLineAndScript() throws Exception
    {
        register("test set", 2);
        register("test", 1);
        // "test set" with two arguments wins over "test" with one; quotes keep "a b" as one
        // argument and "" as an empty one, recorded as "test seta b|".
        assertTrue(CommandLineManager.runCommand("test set \"a b\" \"\""));
        assertTrue(CommandLineManager.runCommand("test x"));
        File script = File.createTempFile("cmds", ".txt");
        script.deleteOnExit();
        // Only the two valid command lines in the script leave records; the comment line leaves
        // none.
        Files.write(script.toPath(), "# comment\ntest one\nnosuch\n\ntest set p q\n".getBytes());
        // the failed line is reported, the script goes on and fails as a whole
        assertFalse(CommandLineManager.runCommand("script \"" + script.getPath() + "\""));
        assertArrayEquals(new String[] {"test seta b|", "testx", "testone", "test setp|q"}, calls.toArray());
    }

    @Test
    public void unknownCommandOrWrongArgumentCountIsNotRun()
    {
        assertFalse(CommandLineManager.runCommand("nosuch command"));
        // "script" needs one argument, so the bare word is refused.
        assertFalse(CommandLineManager.runCommand("script"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void promptRunsStandardInput() throws Exception
    {
        CountDownLatch done = new CountDownLatch(1);
        CommandLineManager.addCommand("test prompt", "test prompt <v>", 1, args -> {
            calls.add(args[0]);
            done.countDown();
            return true;
        });
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("test prompt 42\n".getBytes()));
        try {
            CommandLineManager.run(true);
            // The latch lets the test wait up to five seconds for the handler, whichever thread
            // runs it.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } finally {
            // Restoring System.in keeps the fake input from reaching later tests.
            System.setIn(in);
        }
        assertEquals("42", calls.get(0));
    }
}
