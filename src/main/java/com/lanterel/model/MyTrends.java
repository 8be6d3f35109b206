/*
 * Wraps a single Dynamic; MyTrendsAdapter reads every row through it.
 */
package com.lanterel.model;

public class MyTrends {
	private Dynamic dynamic;

	public Dynamic getDynamic() {
		return dynamic;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}
}
