/*
 * Subtracts doubles through their decimal string forms, so sub(0.3, 0.1) gives 0.2, not
 * 0.19999999999999998.
 */
package com.jaldania.cet46.utils;

import java.math.BigDecimal;

public class MathUtils {

	public static double sub(double v1,double v2){    
		BigDecimal b1 = new BigDecimal(Double.toString(v1));  
		BigDecimal b2 = new BigDecimal(Double.toString(v2));  
		return b1.subtract(b2).doubleValue();  
	}


}
