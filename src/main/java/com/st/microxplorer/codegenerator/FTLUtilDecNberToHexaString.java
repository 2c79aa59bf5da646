package com.st.microxplorer.codegenerator;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import java.util.List;

/**
 * Template method: ${FTLUtilDecNberToHexaString(42)} gives "0x2a"; an optional second argument
 * pads the digits to that width.
 */
public class FTLUtilDecNberToHexaString implements TemplateMethodModelEx {
	@Override
	public Object exec(List args) throws TemplateModelException {
		if (args.isEmpty()) {
			throw new TemplateModelException("FTLUtilDecNberToHexaString: a number is expected");
		}
		String hexa = Long.toHexString(Long.decode(args.get(0).toString().trim()));
		if (args.size() > 1) {
			int width = Integer.parseInt(args.get(1).toString().trim());
			while (hexa.length() < width) {
				hexa = "0" + hexa;
			}
		}
		return "0x" + hexa;
	}
}
