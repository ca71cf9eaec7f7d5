/*
 * Static tax calculators, each a pure function of its arguments. The bracket methods scan every
 * bracket and keep the result of the one whose range, lower bound exclusive and upper inclusive,
 * holds the amount, computing amount times rate minus the quick deduction; amounts of zero or
 * below match no bracket and return 0.
 */
package com.torvedor.nmsy.utils;

public class TaxCalculator {

	//七级超额累进税率计算
	public static double incomeTax(double income){
		double[] rate = {0.03,0.1,0.2,0.25,0.3,0.35,0.45};
		double[] standard = {0,1500,4500,9000,35000,55000,80000};
		double[] quickCalculationFactor = {0,105,555,1005,2755,5505,13505};
		double result = 0;
		for(int i = 0; i < 7; i++){
			// Example: income 5000 falls in 4500 to 9000, so the result is 5000*0.2-555=445.
			if(income > standard[i]){
				if(i<6&&income<=standard[i+1]){//不是80000以上时成立
					result = (income*rate[i])-quickCalculationFactor[i];
				}if(i==6){//大于80000时，直接用最高一级的速算公式
					result = (income*rate[6])-quickCalculationFactor[6];
				}
			}
		}
		return result;
	}

	//按第一个参数的十二分之一确定税率，对第二个参数计税
	public static double incomeTaxByBase(double income,double earyear){
		double[] rate = {0.03,0.1,0.2,0.25,0.3,0.35,0.45};
		double[] standard = {0,1500,4500,9000,35000,55000,80000};
		double[] quickCalculationFactor = {0,105,555,1005,2755,5505,13505};
		double result = 0;
		for(int i = 0; i < 7; i++){
			// Example: income 60000 gives 5000 per month, bracket 0.2 and 555, so earyear 60000
			// yields 11445.
			if((income/12)>standard[i]){
				if(i<6&&(income/12)<=standard[i+1]){//不是80000以上时成立
					result = (earyear*rate[i])-quickCalculationFactor[i];
				}if(i==6){//大于80000时，直接用最高一级的速算公式
					result = (earyear*rate[6])-quickCalculationFactor[6];
				}
			}
		}
		return result;
	}

	//五级超额累进税率计算
	public static double progressiveTaxSmall(double income){
		double[] rate = {0.05,0.1,0.2,0.3,0.35};
		double[] standard = {0,15000,30000,60000,100000};
		double[] quickCalculationFactor = {0,750,3750,9750,14750};
		double result = 0;
		for(int i = 0; i < 5; i++){
			// Example: 40000 is in 30000 to 60000, giving 40000*0.2-3750=4250.
			if(income > standard[i]){
				if(i<4&&income<=standard[i+1]){//不是100000以上时成立
					result = (income*rate[i])-quickCalculationFactor[i];
				}if(i==4){//大于100000时，直接用最高一级的速算公式
					result = (income*rate[4])-quickCalculationFactor[4];
				}
			}
		}
		return result;
	}

	//减除费用后按20%、30%、40%三级税率计算
	public static double remunerationTax(double income){
		double[] specialCalculationResult = {0,2000,7000};
		// Examples: 3000 leaves 2200, taxed 440; 30000 leaves 24000, taxed 24000*0.3-2000=5200.
		income = income<=4000?income-800:(income-(income*0.2));//不超过4000减800，否则减20%
		if(income<=20000){
			return income*0.2;
		}else if(20000<income&&income<=50000){
			return (income*0.3)-specialCalculationResult[1];
		}else if(income>50000){
			return (income*0.4)-specialCalculationResult[2];
		}
		return 0;
	}

	//减除费用后按20%计税，再减征30%
	public static double reducedRemunerationTax(double income){
		income = income<=4000?income-800:(income-(income*0.2));//不超过4000减800，否则减20%
		// 20% reduced by 30% is 14%: 3000 leaves 2200, taxed 308.
		return income*0.2*0.7;
	}

	//五级超额累进税率计算
	public static double yearEndBonusTax(double income){
		double[] rate = {0.05,0.1,0.2,0.3,0.35};
		double[] standard = {0,5000,10000,30000,50000};
		double[] quickCalculationFactor = {0,250,1250,4250,6750};
		double result = 0;
		for(int i = 0; i < 5; i++){
			// Example: 20000 lies in 10000 to 30000, giving 20000*0.2-1250=2750.
			if(income > standard[i]){
				if(i<4&&income<=standard[i+1]){//不是50000以上时成立
					result = (income*rate[i])-quickCalculationFactor[i];
				}
				if(i==4){//大于50000时，直接用最高一级的速算公式
					result = (income*rate[4])-quickCalculationFactor[4];
				}
			}
		}
		return result;
	}
}
