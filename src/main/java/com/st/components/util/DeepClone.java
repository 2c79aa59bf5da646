package com.st.components.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * Deep copy of a serializable object graph.
 */
public class DeepClone {
	static final Logger log = Logger.getLogger(DeepClone.class.getName());

	/**
	 * @return a copy of the object and of everything it refers to, or null when it cannot be
	 *         serialized
	 */
	public static Object copy(Object orig) {
		// Copy by writing the graph out and reading it back, so every object reached must be
		// serializable.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The writer is closed before the bytes are taken, so all written data is in the
			// buffer.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(orig);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return in.readObject();
			}
		} catch (Exception e) {
			log.error("Cannot copy " + orig, e);
			return null;
		}
	}
}
