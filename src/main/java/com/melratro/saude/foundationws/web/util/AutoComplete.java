/*
 * Keeps a lazily filled list of code strings and, on each value change from a JSF input, narrows
 * it to the codes that contain the typed text. The result is published as SelectItems whose value
 * and label are both the code. The full list is loaded on the first non-empty input. It is
 * replaced by an empty list whenever the input becomes null or empty, so the next non-empty input
 * loads it again. updateList is what fills and filters both lists, and the getters and setters
 * expose them for binding.
 */
package com.melratro.saude.foundationws.web.util;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

public class AutoComplete {

	/**
	 * Suggestions shown to the view. updateList assigns a freshly built list on every call instead
	 * of editing the current one in place.
	 */
	private List<SelectItem> CBOSListFiltered = new ArrayList<SelectItem>();
	/**
	 * Full list that filtering starts from. It is empty until the first non-empty input and shared
	 * across calls. A non-empty list set through setListCBOS is filtered as it is, and the fixed
	 * codes are not loaded on top of it.
	 */
	private List<String> ListCBOS = new ArrayList<String>();

	public List<String> getListCBOS() {
		return ListCBOS;
	}

	public void setListCBOS(List<String> listCBOS) {
		ListCBOS = listCBOS;
	}

	public List<SelectItem> getCBOSListFiltered() {
		return CBOSListFiltered;
	}

	public void setCBOSListFiltered(List<SelectItem> listFiltered) {
		this.CBOSListFiltered = listFiltered;
	}

	/**
	 * Example: typing "2232.4" keeps "2232.40", "2232.44" and "2232.48". Typing "2232" keeps
	 * "2232" and every "2232.xx" entry. Clearing the field leaves no suggestions.
	 */
	public void updateList(ValueChangeEvent event) {

		// List Full CBOS
		if ((this.getListCBOS().size() == 0) && (event.getNewValue() != null) && ("".equals(event.getNewValue()) == false)) {
			this.ListCBOS.add("1312.05");
			this.ListCBOS.add("1312.10");
			this.ListCBOS.add("1311.20");
			this.ListCBOS.add("2011");
			this.ListCBOS.add("2231");
			this.ListCBOS.add("2232");
			this.ListCBOS.add("2235");
			this.ListCBOS.add("2236");
			this.ListCBOS.add("2237");
			this.ListCBOS.add("2238");
			this.ListCBOS.add("2515");
			this.ListCBOS.add("3225");
			this.ListCBOS.add("3251");
			this.ListCBOS.add("3522");
			this.ListCBOS.add("5151");
			this.ListCBOS.add("5152");
			this.ListCBOS.add("2011.15");
			this.ListCBOS.add("2030.10");
			this.ListCBOS.add("2030.15");
			this.ListCBOS.add("2030.20");
			this.ListCBOS.add("2030.25");
			this.ListCBOS.add("2033.05");
			this.ListCBOS.add("2033.10");
			this.ListCBOS.add("2131.50");
			this.ListCBOS.add("2211.05");
			this.ListCBOS.add("2231.01");
			this.ListCBOS.add("2231.02");
			this.ListCBOS.add("2231.03");
			this.ListCBOS.add("2231.04");
			this.ListCBOS.add("2231.05");
			this.ListCBOS.add("2231.06");
			this.ListCBOS.add("2231.07");
			this.ListCBOS.add("2231.08");
			this.ListCBOS.add("2231.09");
			this.ListCBOS.add("2231.10");
			this.ListCBOS.add("2231.11");
			this.ListCBOS.add("2231.12");
			this.ListCBOS.add("2231.13");
			this.ListCBOS.add("2231.14");
			this.ListCBOS.add("2231.15");
			this.ListCBOS.add("2231.16");
			this.ListCBOS.add("2231.17");
			this.ListCBOS.add("2231.18");
			this.ListCBOS.add("2231.19");
			this.ListCBOS.add("2231.20");
			this.ListCBOS.add("2231.21");
			this.ListCBOS.add("2231.22");
			this.ListCBOS.add("2231.23");
			this.ListCBOS.add("2231.24");
			this.ListCBOS.add("2231.25");
			this.ListCBOS.add("2231.26");
			this.ListCBOS.add("2231.27");
			this.ListCBOS.add("2231.28");
			this.ListCBOS.add("2231.29");
			this.ListCBOS.add("2231.30");
			this.ListCBOS.add("2231.31");
			this.ListCBOS.add("2231.32");
			this.ListCBOS.add("2231.33");
			this.ListCBOS.add("2231.34");
			this.ListCBOS.add("2231.35");
			this.ListCBOS.add("2231.36");
			this.ListCBOS.add("2231.37");
			this.ListCBOS.add("2231.38");
			this.ListCBOS.add("2231.39");
			this.ListCBOS.add("2231.40");
			this.ListCBOS.add("2231.41");
			this.ListCBOS.add("2231.42");
			this.ListCBOS.add("2231.43");
			this.ListCBOS.add("2231.44");
			this.ListCBOS.add("2231.45");
			this.ListCBOS.add("2231.46");
			this.ListCBOS.add("2231.47");
			this.ListCBOS.add("2231.48");
			this.ListCBOS.add("2231.49");
			this.ListCBOS.add("2231.50");
			this.ListCBOS.add("2231.51");
			this.ListCBOS.add("2231.52");
			this.ListCBOS.add("2231.53");
			this.ListCBOS.add("2231.54");
			this.ListCBOS.add("2231.55");
			this.ListCBOS.add("2231.56");
			this.ListCBOS.add("2231.57");
			this.ListCBOS.add("2231-F3");
			this.ListCBOS.add("3222-B3");
			this.ListCBOS.add("2231-F4");
			this.ListCBOS.add("2231-F5");
			this.ListCBOS.add("2231-F6");
			this.ListCBOS.add("2231-F7");
			this.ListCBOS.add("2231-F8");
			this.ListCBOS.add("2232.04");
			this.ListCBOS.add("2232.08");
			this.ListCBOS.add("2232.12");
			this.ListCBOS.add("2232.16");
			this.ListCBOS.add("2232.20");
			this.ListCBOS.add("2232.24");
			this.ListCBOS.add("2232.28");
			this.ListCBOS.add("2232.32");
			this.ListCBOS.add("2232.36");
			this.ListCBOS.add("2232.40");
			this.ListCBOS.add("2232.44");
			this.ListCBOS.add("2232.48");
			this.ListCBOS.add("2232.52");
			this.ListCBOS.add("2232.56");
			this.ListCBOS.add("2232.60");
			this.ListCBOS.add("2232.64");
			this.ListCBOS.add("2232.68");
			this.ListCBOS.add("2232.72");
			this.ListCBOS.add("2233.05");
			this.ListCBOS.add("2234.05");
			this.ListCBOS.add("2235.05");
			this.ListCBOS.add("2235.10");
			this.ListCBOS.add("2235.15");
			this.ListCBOS.add("2235.20");
			this.ListCBOS.add("2235.25");
			this.ListCBOS.add("2235.35");
			this.ListCBOS.add("2235.40");
			this.ListCBOS.add("2235.45");
			this.ListCBOS.add("2235.50");
			this.ListCBOS.add("2235.55");
			this.ListCBOS.add("2235.60");
			this.ListCBOS.add("2236.05");
			this.ListCBOS.add("2236.15");
			this.ListCBOS.add("2236.20");
			this.ListCBOS.add("2237.05");
			this.ListCBOS.add("2237.10");
			this.ListCBOS.add("2238.10");
			this.ListCBOS.add("2241.05");
			this.ListCBOS.add("235.30");
			this.ListCBOS.add("2394.25");
			this.ListCBOS.add("2515.05");
			this.ListCBOS.add("2515.10");
			this.ListCBOS.add("2515.15");
			this.ListCBOS.add("2515.20");
			this.ListCBOS.add("2515.25");
			this.ListCBOS.add("2515.30");
			this.ListCBOS.add("2515.35");
			this.ListCBOS.add("2515.40");
			this.ListCBOS.add("2515.45");
			this.ListCBOS.add("2515.50");
			this.ListCBOS.add("2516.05");
			this.ListCBOS.add("2521.05");
			this.ListCBOS.add("3011.05");
			this.ListCBOS.add("3134.10");
			this.ListCBOS.add("3135.05");
			this.ListCBOS.add("3221.05");
			this.ListCBOS.add("3221.15");
			this.ListCBOS.add("3222.05");
			this.ListCBOS.add("3222.10");
			this.ListCBOS.add("3222.15");
			this.ListCBOS.add("3222.20");
			this.ListCBOS.add("3222.25");
			this.ListCBOS.add("3222.30");
			this.ListCBOS.add("3222.35");
			this.ListCBOS.add("3222.40");
			this.ListCBOS.add("3223.05");
			this.ListCBOS.add("3224.05");
			this.ListCBOS.add("3224.10");
			this.ListCBOS.add("3224.15");
			this.ListCBOS.add("3224.20");
			this.ListCBOS.add("3225.05");
			this.ListCBOS.add("3226.05");
			this.ListCBOS.add("3241.05");
			this.ListCBOS.add("3241.10");
			this.ListCBOS.add("3241.15");
			this.ListCBOS.add("3242.05");
			this.ListCBOS.add("3242.10");
			this.ListCBOS.add("3251.05");
			this.ListCBOS.add("3251.10");
			this.ListCBOS.add("3251.15");
			this.ListCBOS.add("3253.10");
			this.ListCBOS.add("3522.10");
			this.ListCBOS.add("4110.10");
			this.ListCBOS.add("4151.20");
			this.ListCBOS.add("4221.05");
			this.ListCBOS.add("4221.10");
			this.ListCBOS.add("4221.15");
			this.ListCBOS.add("5132.20");
			this.ListCBOS.add("5134.30");
			this.ListCBOS.add("5151.05");
			this.ListCBOS.add("5151.10");
			this.ListCBOS.add("5151.15");
			this.ListCBOS.add("5151.20");
			this.ListCBOS.add("5152.10");
			this.ListCBOS.add("5161.15");
			this.ListCBOS.add("5161.35");
			this.ListCBOS.add("5162.10");
			this.ListCBOS.add("5168.05");
			this.ListCBOS.add("5193.05");
			this.ListCBOS.add("5211.30");
			this.ListCBOS.add("6233.15");
			this.ListCBOS.add("7411.05");
			this.ListCBOS.add("7664.20");
			this.ListCBOS.add("7823.10");
			this.ListCBOS.add("9151.05");
			this.ListCBOS.add("9153.05");

		}

		// A new empty list is assigned instead of clearing the old one, so a list handed in
		// through setListCBOS is left untouched. With the list empty, the filter loop below never
		// runs, so the null or empty event value is never read there.
		if ((event.getNewValue() == null) || ("".equals(event.getNewValue()))) {
			List<String> clean = new ArrayList<String>();
			this.ListCBOS = clean;
		}

		// Filtering removes entries from a copy, because removing from the list being iterated
		// would throw ConcurrentModificationException.
		List<String> listCBOS2 = new ArrayList<String>();
		listCBOS2.addAll(this.getListCBOS());

		for (String cbos : this.getListCBOS()) {
			// The match is a case-sensitive substring test anywhere in the code, not only at the
			// start. For example, "05" keeps both "1312.05" and "2231.05".
			if (cbos.indexOf(event.getNewValue().toString()) < 0) {
				listCBOS2.remove(cbos);
			}
		}

		List<SelectItem> listCBOS3 = new ArrayList<SelectItem>();
		if (listCBOS2.size() == 0) {
			this.CBOSListFiltered = listCBOS3;
		}

		// Suggestions keep the order in which the codes were loaded. They are not sorted.
		for (String selectCBOS : listCBOS2) {
			listCBOS3.add(new SelectItem(selectCBOS, selectCBOS));
		}

		this.setCBOSListFiltered(listCBOS3);

	}

}
