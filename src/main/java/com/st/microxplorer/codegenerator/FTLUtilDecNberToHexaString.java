/*
 * FreeMarker template method that renders its first argument as a lowercase hexadecimal literal
 * prefixed with 0x.
 */
package com.st.microxplorer.codegenerator;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import java.util.List;

/**
 * Template method: ${FTLUtilDecNberToHexaString(42)} gives "0x2a".
 */
public class FTLUtilDecNberToHexaString implements TemplateMethodModelEx {
	@Override
	public Object exec(List args) throws TemplateModelException {
		if (args.isEmpty()) {
			throw new TemplateModelException("FTLUtilDecNberToHexaString: a number is expected");
		}
		// Long.decode reads 42, 0x2A or octal 052 alike, each giving 0x2a; extra arguments are
		// ignored.
		return "0x" + Long.toHexString(Long.decode(args.get(0).toString().trim()));
	}
}
