/*
 * Parses money typed in Brazilian style into a Double and formats numbers back with a decimal
 * comma and two fraction digits. A dot in the second- or third-to-last position is read as the
 * decimal mark. All other dots are read as thousands separators.
 */
package com.melratro.saude.foundationws.web.util;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class ValueInRealConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String inputValue) throws ConverterException {
		// Null or blank input yields 0.00 as a Double, and parsed input also yields a Double.
		if (inputValue != null && !inputValue.toString().trim().equals("")) {
			try {
				// fazer teste caso contenha . e ,
				if (inputValue.contains(".")) {
					int indice1;
					if (inputValue.length() > 0) {
						char value[] = inputValue.toCharArray();
						// Example: for "1.234.56" (length 8), index 5 holds '.', which becomes ','
						// and gives "1.234,56". The dots are then dropped and the comma turned
						// into a dot, giving 1234.56.
						indice1 = inputValue.length() - 3;
						Character x = inputValue.charAt(indice1);

						if (x.equals('.')) {
							value[indice1] = ',';
						}
						int indice2 = inputValue.length() - 2;
						x = inputValue.charAt(indice2);
						if (x.equals('.')) {
							value[indice2] = ',';
						}

						inputValue = new String(value);

						// Once a comma is present, it is the decimal mark, so every remaining dot
						// is removed as a thousands separator.
						if (inputValue.contains(",")) {
							inputValue = inputValue.replaceAll(Pattern.quote("."), "");
							String newValue = inputValue.replace(",", ".");
							double returnValue = Double.valueOf(newValue.toString()).doubleValue();
							return returnValue;
						}
					}
				}
			} catch (Exception e) {
				String value = "Valor inválido";
				throw new ConverterException(value);
			}
			try {
				// This path is reached when no dot was turned into a comma. For example, "1.234"
				// gives 1234.0 and "12,5" gives 12.5. Anything Double.valueOf cannot parse becomes
				// a ConverterException.
				inputValue = inputValue.replaceAll(Pattern.quote("."), "");
				String newValue = inputValue.replace(",", ".");
				double returnValue = Double.valueOf(newValue.toString()).doubleValue();
				return returnValue;
			} catch (Exception e) {
				String value = "Valor inválido";
				throw new ConverterException(value);
			}

		} else {
			return 0.00;
		}

	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object inputValue) throws ConverterException {
		if (inputValue != null && !inputValue.toString().trim().equals("")) {			
			// With pt-BR grouping, 1234.5 formats as "1.234,50". A value with more than 8 integer
			// digits loses its highest digits. The object's toString must parse as a Double.
			NumberFormat nf=NumberFormat.getInstance(new Locale("pt","BR"));
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
			nf.setMaximumIntegerDigits(8);
			
			return nf.format(Double.valueOf(inputValue.toString()));
		} else {
			return "0,00";
		}

	}

}
