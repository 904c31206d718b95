package com.melratro.saude.foundationws.web.util;

import com.melratro.saude.foundationws.web.tissform.solicitation.ResponseSearchLots;

import java.util.Comparator;

public class ComparatorResponseSearchLots implements Comparator<ResponseSearchLots> {
	
	@Override
	public int compare(ResponseSearchLots o1, ResponseSearchLots o2){
		// When either lot number is null, the two compare as equal, so null lot numbers get no
		// ordering.
		if(null != o1.getLotNumber() && null != o2.getLotNumber()){
			// Lot numbers are whole numbers in text, so a shorter one is smaller: 9 before 10.
			int byLength = o1.getLotNumber().length() - o2.getLotNumber().length();
			return byLength != 0 ? byLength : o1.getLotNumber().compareTo(o2.getLotNumber());
		}else{
			return 0;
		}
	}
}
