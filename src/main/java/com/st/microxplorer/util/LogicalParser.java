package com.st.microxplorer.util;

import com.st.microxplorer.mcu.IP;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Evaluates the conditions of the database against the semaphores set by the model.
 * <p>
 * An expression is made of semaphore names, numbers, parentheses and the operators
 * {@code ! & && | || = == != < > <= >=}. A name with no semaphore reads 0. An empty or null
 * expression is true. {@code $IpInstance} and {@code $Mode} are replaced by the IP instance and
 * mode given to {@link #checkCondition(String, IP, String)}.
 */
public class LogicalParser {
	static final Logger log = Logger.getLogger(LogicalParser.class.getName());

	private final Map<String, IMXSemaphore> semaphores = new LinkedHashMap<>();
	/**
	 * Keyed by the exact expression text after substitution. Every semaphore add or remove clears
	 * it.
	 */
	private final Map<String, Boolean> cache = new HashMap<>();

	private String expr;
	private int pos;

	public void addSemaphore(String name, IMXSemaphore semaphore) {
		// put replaces a semaphore of the same name. The cache is cleared because cached results
		// may depend on that name.
		semaphores.put(name, semaphore);
		clearCache();
	}

	/**
	 * Sets semaphore name (value 1) for an IP.
	 */
	public void addSemaphoreWithOwner(String name, IP owner, IP ip) {
		addSemaphore(name, new SemaphoreTrue(name));
	}

	public void removeSemaphore(String name) {
		if (name != null) {
			semaphores.remove(name);
			clearCache();
		}
	}

	public void clearCache() {
		cache.clear();
	}

	public boolean checkCondition(String expression) {
		if (expression == null || expression.trim().isEmpty()) {
			return true;
		}
		// A cached result does not see later changes of semaphore values until clearCache, except
		// for the computed names excluded below.
		Boolean res = cache.get(expression);
		if (res == null) {
			try {
				res = evaluate(expression) != 0;
			} catch (RuntimeException e) {
				log.error("Bad condition '" + expression + "': " + e.getMessage());
				// A malformed expression counts as false and is cached like any other, so it is
				// logged only once.
				res = false;
			}
			// Semaphores whose value is computed (signals, contexts) are not cached.
			if (!expression.matches(".*_ContextSelected.*|.*_DT\\b.*")) {
				cache.put(expression, res);
			}
		}
		return res;
	}

	public boolean checkCondition(String expression, IP ip, String mode) {
		if (expression != null) {
			if (ip != null) {
				// Substituted before the cache lookup, so each instance gets its own cache entry.
				expression = expression.replace("$IpInstance", ip.getInstanceName()).replace("$IpName", ip.getName());
			}
			if (mode != null) {
				// Left unreplaced, $Mode is read as a semaphore name and gives 0 unless one of
				// that name exists.
				expression = expression.replace("$Mode", mode);
			}
		}
		return checkCondition(expression);
	}

	/**
	 * Returns the numeric value of the expression (boolean results are 0 or 1).
	 */
	public synchronized double evaluate(String expression) {
		expr = expression;
		pos = 0;
		double v = parseOr();
		skip();
		// Text left after a complete expression is an error, e.g. "A B".
		if (pos < expr.length()) {
			throw new IllegalArgumentException("unexpected '" + expr.charAt(pos) + "' at " + pos);
		}
		return v;
	}

	private void skip() {
		while (pos < expr.length() && Character.isWhitespace(expr.charAt(pos))) {
			pos++;
		}
	}

	private boolean eat(String op) {
		skip();
		if (expr.startsWith(op, pos)) {
			pos += op.length();
			return true;
		}
		return false;
	}

	private double parseOr() {
		double v = parseAnd();
		// Precedence from low to high: or, and, comparison, unary. Both sides are always
		// evaluated. "||" is tried before "|", else the second "|" would be read as a missing
		// operand.
		while (eat("||") || eat("|")) {
			double r = parseAnd();
			v = (v != 0 || r != 0) ? 1 : 0;
		}
		return v;
	}

	private double parseAnd() {
		double v = parseCompare();
		// "&&" is tried before "&" for the same reason as in parseOr.
		while (eat("&&") || eat("&")) {
			double r = parseCompare();
			v = (v != 0 && r != 0) ? 1 : 0;
		}
		return v;
	}

	private double parseCompare() {
		double v = parseUnary();
		while (true) {
			// Two-character operators are tried before their one-character prefixes. Comparisons
			// chain left to right: "3 > 2 > 1" is (1 > 1), i.e. 0.
			if (eat("==") || eat("=")) {
				v = v == parseUnary() ? 1 : 0;
			} else if (eat("!=")) {
				v = v != parseUnary() ? 1 : 0;
			} else if (eat("<=")) {
				v = v <= parseUnary() ? 1 : 0;
			} else if (eat(">=")) {
				v = v >= parseUnary() ? 1 : 0;
			} else if (eat("<")) {
				v = v < parseUnary() ? 1 : 0;
			} else if (eat(">")) {
				v = v > parseUnary() ? 1 : 0;
			} else {
				return v;
			}
		}
	}

	/**
	 * "!" gives 1 for 0 and 0 for anything else, so "!!5" is 1.
	 */
	private double parseUnary() {
		if (eat("!")) {
			return parseUnary() == 0 ? 1 : 0;
		}
		// Prefix minus only. "A-B" fails as trailing text after A.
		if (eat("-")) {
			return -parseUnary();
		}
		if (eat("(")) {
			double v = parseOr();
			if (!eat(")")) {
				throw new IllegalArgumentException("missing ')'");
			}
			return v;
		}
		skip();
		int start = pos;
		// A token is letters, digits and _ . $ #, so names holding "-" or spaces cannot be read.
		while (pos < expr.length() && (Character.isLetterOrDigit(expr.charAt(pos)) || "_.$#".indexOf(expr.charAt(pos)) >= 0)) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException("operand expected at " + pos);
		}
		String tok = expr.substring(start, pos);
		// Only a leading digit tries a number: "1e3" is 1000. "0x10" and "2A" fall back to
		// semaphore names. ".5" is a name, not a number.
		if (Character.isDigit(tok.charAt(0))) {
			try {
				return Double.parseDouble(tok);
			} catch (NumberFormatException e) {
				// A name starting with a digit, read as a semaphore
			}
		}
		IMXSemaphore sem = semaphores.get(tok);
		// An unknown name reads 0 (false) and raises no error.
		return sem == null ? 0 : sem.getValue();
	}
}
