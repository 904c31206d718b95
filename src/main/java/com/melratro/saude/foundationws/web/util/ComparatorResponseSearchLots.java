package com.melratro.saude.foundationws.web.util;

import com.melratro.saude.foundationws.web.tissform.solicitation.ResponseSearchLots;

import java.util.Comparator;

public class ComparatorResponseSearchLots implements Comparator<ResponseSearchLots> {
	
	@Override
	public int compare(ResponseSearchLots o1, ResponseSearchLots o2){
		// When either lot number is null, the two compare as equal, so null lot numbers get no
		// ordering.
		if(null != o1.getLotNumber() && null != o2.getLotNumber()){
			return o1.getLotNumber().compareTo(o2.getLotNumber());
		}else{
			return 0;
		}
	}
}
