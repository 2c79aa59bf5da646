package com.st.components.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Registry of text commands: commands are registered with their name (one or more words), their
 * syntax and their count of arguments, and run from a line of text, from a script file or from the
 * standard input.
 */
public class CommandLineManager {
	static final Logger log = Logger.getLogger(CommandLineManager.class.getName());

	public static final String PROMPT = "MX> ";

	/**
	 * Keeps registration order. Access goes through the class lock, taken by the synchronized
	 * methods and by the block in runCommand.
	 */
	private static final Map<String, Command> commands = new LinkedHashMap<String, Command>();

	private static class Command {
		String syntax;
		int nbArgs;
		CommandLineListener listener;
	}

	static {
		// Registered when the class loads, so "script" is there before any other command.
		addCommand("script", "script <file>: run the commands of a file, one per line", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				// args[0] exists, since runCommand refuses fewer arguments than the declared count
				// of 1.
				return runScript(args[0]);
			}
		});
	}

	/**
	 * Registers a command; a command registered again under the same name replaces the former one.
	 */
	public static synchronized void addCommand(String name, String syntax, int nbArgs, CommandLineListener listener) {
		Command cmd = new Command();
		cmd.syntax = syntax;
		cmd.nbArgs = nbArgs;
		cmd.listener = listener;
		// The name is trimmed. Lookup joins words with single spaces, so a name with doubled inner
		// spaces can never match.
		commands.put(name.trim(), cmd);
	}

	/**
	 * Runs one command line. The longest registered name matching the first words is the command;
	 * the words that follow are its arguments (a double-quoted text is one argument).
	 * 
	 * @return <b>true</b> when the command was found, had at least its count of arguments and
	 *         succeeded
	 */
	public static boolean runCommand(String line) {
		List<String> words = split(line);
		if (words.isEmpty()) {
			// A blank line is not an error, so an empty input line does nothing and raises no
			// message.
			return true;
		}
		String name = null;
		Command cmd = null;
		synchronized (CommandLineManager.class) {
			String candidate = "";
			// The loop goes on after a match so the longest name wins: with "set" and "set pin"
			// registered, "set pin PA1" runs "set pin" with ["PA1"].
			for (int i = 0; i < words.size(); i++) {
				candidate = (i == 0) ? words.get(0) : candidate + " " + words.get(i);
				if (commands.containsKey(candidate)) {
					name = candidate;
					cmd = commands.get(candidate);
				}
			}
		}
		if (cmd == null) {
			System.out.println("Unknown command: " + line.trim());
			return false;
		}
		// The count of words in the name tells where the arguments start.
		int nbWords = name.split(" ").length;
		String[] args = words.subList(nbWords, words.size()).toArray(new String[0]);
		// Only too few arguments are refused; extra ones are handed to the listener.
		if (args.length < cmd.nbArgs) {
			System.out.println("Wrong number of arguments for " + name + " (" + cmd.nbArgs + " expected): " + cmd.syntax);
			return false;
		}
		boolean ok;
		try {
			ok = cmd.listener.onCommandEntered(args);
		} catch (Exception e) {
			log.error("Command failed: " + line.trim(), e);
			ok = false;
		}
		if (!ok) {
			System.out.println("Command failed: " + line.trim());
		}
		return ok;
	}

	/**
	 * Reads the standard input on a thread of its own and runs each line as a command on the Swing
	 * thread, as a script line runs; the next line is read when the command has ended.
	 * 
	 * @param prompt
	 *            print the prompt before each line
	 */
	public static void run(final boolean prompt) {
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					while (true) {
						if (prompt) {
							System.out.print(PROMPT);
						}
						String line = in.readLine();
						// End of input ends the thread.
						if (line == null) {
							break;
						}
						// invokeAndWait blocks this thread until the command has ended, so
						// commands run one at a time and in input order.
						SwingUtilities.invokeAndWait(() -> runCommand(line));
					}
				} catch (IOException | InterruptedException | InvocationTargetException e) {
					log.error("Command line stopped", e);
				}
			}
		}, "CommandLineManager");
		reader.start();
	}

	/**
	 * Runs the commands of a file, one per line; empty lines and lines starting with # are
	 * skipped. A command that fails is reported and the next ones still run, so that a closing
	 * "exit" ends a quiet run; the script then fails.
	 */
	private static boolean runScript(String fileName) {
		try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
			String line;
			boolean ok = true;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				log.info("script: " + line.trim());
				// &= does not short-circuit, so every line runs even after a failure; one failure
				// makes the whole script fail.
				ok &= runCommand(line);
			}
			return ok;
		} catch (IOException e) {
			System.out.println("Cannot read script " + fileName + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Splits a line into words at blanks; a double-quoted text, even empty, is one word.
	 */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				// Quote marks are dropped and only toggle the mode: a"b c"d gives the single word
				// "ab cd".
				quoted = !quoted;
				// A word is started even by an empty pair of quotes, so "" yields an empty
				// argument.
				if (word == null) {
					word = new StringBuilder();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				if (word == null) {
					word = new StringBuilder();
				}
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}
}
