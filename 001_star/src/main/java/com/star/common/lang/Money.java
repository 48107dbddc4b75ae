/*
 * Holds a sum of money as a long count of minor units plus a java.util.Currency. The default
 * currency is read once from a money.properties classpath resource when the class loads.
 * Constructors scale a major-unit number by a power-of-ten factor from CENTS, chosen by the
 * currency's fraction digits; float and double inputs are also rounded, and getMoney divides back.
 * Arithmetic and comparison work directly on the minor-unit counts after checking that currency
 * codes match, and the arithmetic methods return new instances. Two formatters spell the amount as
 * uppercase Chinese numerals with yuan, jiao and fen suffixes, and toString gives decimal text.
 */
package com.star.common.lang;

import com.star.common.lang.util.StringUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Currency;
import java.util.Locale;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;

/**
 * 描述: 金额类【即基于某种货币的数量的概念。金额分为元和分两位，采用四舍五入的方法】
 * 
 */
@SuppressWarnings("unused")
public class Money implements Serializable, Comparable<Money> {


	private static final long serialVersionUID = 3256444694312726840L;
	
	private static final int MOVE_CODE = 'a'-'A';	
	
	/**
	 * Minor units per major unit, indexed by a currency's default fraction digits, so 2 digits
	 * gives 100.
	 */
	private static final int[] CENTS = { 1, 10, 100, 1000 };
	
	/**
	 * Uppercase numerals indexed by digit value 0 to 9.
	 */
	private static final String[] HanDigiStr = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	
	/**
	 * Unit suffix indexed by the power of ten a digit stands at: index 0 is empty for the ones
	 * place, 4 is the ten-thousand unit and 8 the hundred-million unit, with the pattern
	 * repeating.
	 */
	private static final String[] HanDiviStr = new String[] { "", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟" };	
	
	/**
	 * Separator placed after the currency symbol in toString and getDisplayCurrencySymbol.
	 */
	private static final String CURRENCY_SYMBOL_POSTFIX = " ";
	
	/**
	 * Process-wide default, set only by the static block below; every constructor without a
	 * currency argument uses it.
	 */
	private static Currency currentCurrency;
	
	static
	{
		ClassPathResource resource = new ClassPathResource( "com/star/common/lang/money.properties");
		Properties p = new Properties();
		try {
			InputStream in = resource.getInputStream();
			try {
				p.load( in );
			} finally {
				in.close();
			}
			// A missing key makes getProperty return null and getInstance throw, which lands in
			// the same fallback as a missing file or an unknown code.
			currentCurrency = Currency.getInstance( p.getProperty("currency") );
		} catch (Exception e) {
			// Fallback is the currency of Locale.CHINA, CNY, with two fraction digits.
			currentCurrency = Currency.getInstance(Locale.CHINA);
		}
	}
	
	// 必须在 currentCurrency 初始化之后创建
	public static final Money ZERO = new Money(0.0);
	
	/**
	 * <p>
	 * 数字金额大写转换 要用到的汉字转换,只需要把相应的数字和单位改成汉字即可
	 * </p>
	 */
	public  String getRMBStrWithZero() {

        // Spells every integer digit and always writes both jiao and fen places, e.g. 12.05
        // becomes ￥壹拾贰元零角伍分; the jiao part is dropped only when the integer part and jiao are both
        // zero, so 0.05 gives ￥零元伍分.
        double val = this.getMoney();
	    String signStr="";
	    String tailStr="";
	    long tempLong;
	    long integer;
	    long fraction;
	    int jiao;
	    int fen;
	    
	    if(val < 0) {
	        val = -val;
	        signStr = "负";
	    }
	    // The magnitude limit keeps the integer part within 15 digits, the most the converters
	    // accept.
	    if(val > 1E14 || val < -1E14)
	        return "数值位数过大!";
	    // Rounding to whole cents before splitting absorbs double error, e.g. 12.05*100 is near
	    // 1205 and rounds to 1205, giving integer 12, jiao 0, fen 5.
	    tempLong = Math.round(val*100);	// 金额转为以分为单位的整数
	    integer = tempLong/100;	// 整数部分
	    fraction = tempLong%100;	// 小数部分
	    jiao = (int)fraction/10;
	    fen = (int)fraction%10;
	    tailStr = HanDigiStr[jiao];
	    tailStr += "角";
	    if(integer == 0 && jiao == 0) { // 整数部分和角均为0时不输出角
	        tailStr = "";
	    }
	    tailStr+=HanDigiStr[fen];tailStr+="分";	
	    
	    // The sign word goes after the currency mark, so -3 gives ￥负叁元零角零分.
	    return "￥" + signStr + positiveIntegerToHanStrWithZero(String.valueOf(integer)) + "元" + tailStr;
	}
	
	/**
	 * 正整数转换为汉字大写字符串（每一位都输出，零位也保留）
	 * @param NumStr 要转换的数字字符串，超过15位直接返回"数值过大!"
	 * @return 转换后的汉字大写字符串
	 */
	private  String positiveIntegerToHanStrWithZero(String NumStr){
		
	    // Walks the digits from the most significant, with i as the current digit's power of ten
	    // so HanDiviStr[i] is its unit; zero digits still emit 零 plus their unit, so 105 gives
	    // 壹佰零拾伍.
	    String rmbStr = "";
	    int len=NumStr.length();
	    if(len>15)
	        return "数值过大!";
	    for(int i=len-1;i>=0;i--){	// i 为当前数字所在的位
	        // A skipped space still takes up a position, so later digits keep units counted from
	        // the full string length.
	        if(NumStr.charAt(len-i-1)==' ')	// 跳过空格
	            continue;
	        int n=NumStr.charAt(len-i-1) - '0';
	        if(n<0 || n>9)
	        {
	        	return "输入含非数字字符!";
	        }
	        if(n!=0){
	            rmbStr+=HanDigiStr[n];
	            rmbStr+=HanDiviStr[i];
	        }
	        else
	            rmbStr+="零"+HanDiviStr[i];
	    }
	    // Reached empty only when the input is empty or all spaces; it then yields 零.
	    if(rmbStr.length()==0)
	        return HanDigiStr[0];
	    return rmbStr;
	}
	
	/**
	 * Spells the amount in the short form: runs of zeros collapse to one 零, a whole amount ends in
	 * 整, and zero jiao or fen places are left out, e.g. 100 gives ￥壹佰元整 and 12.05 gives ￥拾贰元零伍分.
	 */
	public String getRMBStr(){
		
	    double val= this.getMoney();
	    String signStr="";
	    String tailStr="";
	    long tempLong;
	    long integer;
	    long fraction;
	    int jiao;
	    int fen;
	    if(val < 0) {
	        val = -val;
	        signStr = "负";
	    }
	    if(val > 1E14 || val < -1E14)
	        return "数值位数过大!";
	    
	    tempLong = Math.round(val*100);	// 金额转为以分为单位的整数
	    integer = tempLong/100;	// 整数部分
	    fraction = tempLong%100;	// 小数部分
	    jiao = (int)fraction/10;
	    fen = (int)fraction%10;
	    // With no fractional part, only the 整 marker follows 元.
	    if(jiao == 0 && fen == 0) {
	        tailStr = "整";
	    } else {
	        // A zero jiao still starts the tail with 零 so the fen reads as coming after a skipped
	        // place; the check below removes it when nothing comes before it, so 0.05 gives ￥零元伍分.
	        tailStr = HanDigiStr[jiao];
		    if(jiao != 0)
		        tailStr += "角";	
		    if(integer == 0 && jiao == 0) // 整数部分和角均为0时不输出角
		        tailStr = "";
		    if(fen != 0)
		        tailStr += HanDigiStr[fen] + "分";
	    }
	    
	    return "￥" + signStr + positiveIntegerToHanStr(String.valueOf(integer)) + "元" + tailStr;
	}
	
	
	/**
	 * 正整数转换为汉字大写字符串（连续的零只输出一个）
	 * @param NumStr 要转换的数字字符串，超过15位直接返回"数值过大!"
	 * @return 转换后的汉字大写字符串
	 */
	private  String positiveIntegerToHanStr(String NumStr){
		
	    // As in the helper above, i is the current digit's power of ten; zeros print no digit of
	    // their own, and one 零 is written before the next nonzero digit when lastzero marks a
	    // passed gap, e.g. 1005 gives 壹仟零伍.
	    String rmbStr = "";
	    boolean lastzero = false;	// 上一位是否需要补零
	    boolean hasvalue = false;	// 当前万/亿段内是否已有非零数字
	    
	    int len=NumStr.length();
	    
	    if(len>15)
	        return "数值过大!";
	    
	    for(int i=len-1;i>=0;i--){	// i 为当前数字所在的位
	        
	        if(NumStr.charAt(len-i-1)==' ')	// 跳过空格
	            continue;
	        
	        int n = NumStr.charAt(len - i - 1) - '0';
	        if (n < 0 || n > 9)	{
	        		return "输入含非数字字符!";
	        }
	        if(n != 0)
	        {
	            if(lastzero)
	                rmbStr += HanDigiStr[0];
	            // 最高位为拾位且数字为1时省略"壹"
	            if (n != 1 || (i % 4) != 1 || i != len-1)
	                rmbStr += HanDigiStr[n];
	            // The unit follows every nonzero digit, so 15 gives 拾伍 and 115 gives 壹佰壹拾伍,
	            // keeping 壹 because that ten is not the leading digit.
	            rmbStr += HanDiviStr[i];
	            // hasvalue lets a zero ten-thousands digit still print 万 when its group has a
	            // value, so 100000 gives 拾万, while 100000000 gives 壹亿 with no stray 万.
	            hasvalue = true;
	        } else {
	            // 零位上只在亿位，或段内有值的万位输出单位
	            if(i%8==0 ||(i%8==4 && hasvalue))
	                rmbStr+=HanDiviStr[i];
	        }
	        if(i%8 == 0)	hasvalue = false;	// 到亿位后重新开始计段
	        
	        // A zero at a group boundary (i divisible by 4) leaves no pending 零, so 10000 gives
	        // 壹万, while 10005 gives 壹万零伍.
	        lastzero = (n==0 && (i%4)!=0);
	        
	    }
	    
	    // An all-zero input such as 0 or 00 builds nothing and yields 零.
	    if(rmbStr.length()==0)
	        return HanDigiStr[0];
	    return rmbStr;
	}
	
	
	/**
	 * Every arithmetic and comparison method works on this count directly; for CNY it counts
	 * cents.
	 */
	private long amount; // 以最小货币单位计
	/**
	 * Sets the scale factor and the symbol; arithmetic needs both operands to share its code.
	 */
	private Currency currency;
	
	/**
	 * Used only by the arithmetic methods, which set both fields themselves with no scaling or
	 * range check.
	 */
	private Money() {
    }
	
	public Money(long money) {
		this(money, getCurrency());
	}

	/**
	 * Returns the default loaded when the class initialises, not any instance's currency.
	 */
	public static Currency getCurrency() {
		return currentCurrency;
	}

	public static String getDisplayCurrencySymbol() {
		return getCurrency().getSymbol()+CURRENCY_SYMBOL_POSTFIX;
	}
	
	public Money(long money, Currency currency) {
		this.currency=currency;
		
        checkValid(money);
		
        // Whole major units are scaled exactly, e.g. 5 in CNY stores 500; the range check runs
        // first, so an oversized value throws before amount is set.
        this.amount = money * centFactor();
	}
	
	public Money(float money) {
		this(money, getCurrency());
	}
	
	public Money(float money, Currency currency) {
		this.currency=currency;
		checkValid(money);
        // The product is formed in float precision and only then widened and rounded to the
        // nearest minor unit.
        this.amount = Math.round((double) (money*centFactor()));
	}
	
    public Money(double money) {
    	this(money, getCurrency());
    }
	
	
	public Money(double money, Currency currency) {
		this.currency=currency;
        checkValid(money);
        // Rounded to the nearest minor unit with halves going up, e.g. 0.125 in CNY gives 12.5 and
        // is stored as 13.
        this.amount = Math.round(money*centFactor());
    }
	
	private int getFractionDigits() {
		return this.currency.getDefaultFractionDigits();
    }
	
	/**
	 * 根据货币的小数位数返回主单位与最小单位的换算因子（10的幂）.
	 * @return 换算因子，取自 CENTS
	 */
	private int centFactor() { 
		// With CNY's 2 fraction digits this returns CENTS[2] = 100.
		return CENTS[getFractionDigits()];
	}
	
	
	private String getSymbol() {
        return this.currency.getSymbol();
    }
	
	
	private void checkValid(double money) {
        // The comparison is done in double, so the scaled value is checked against the long range
        // before it is converted.
        if(money*centFactor()>Long.MAX_VALUE) {
            throw new RuntimeException("The money count is too large");
        }
    }
	
    /**
     * 返回金额值
     */
    public double getMoney() {
        // Converts back to major units, e.g. 1205 divided by 100 gives 12.05.
        return ((double)amount)/centFactor();
    }
    
    /**
     * 返回以分为单位的金额值
     */
    public long getAmount() {
        return this.amount;
    }
    
    /**
     * 两个金额相等的充要条件是金额的属性值相等
     * @ other 另一个金额
     */
    public boolean equals(Object other) {
        // Delegates to the typed overload, which requires the same currency and the same
        // minor-unit count.
        if (other instanceof Money && equals((Money) other)) {
            return true;
        } else {
        	return false;
        }
    }
    
    /**
     * 两个金额相等的充要条件是金额的属性值相等
     * @ other 另一个金额
     */
    public boolean equals(Money other) {
        if (this.currency.equals(other.currency)
            && this.amount == other.amount) {
            return true;
        } else {
            return false;
        }

    }
    
    public int hashCode() {
    	// Folds the 64-bit count into 32 bits; currency is left out, which still agrees with
    	// equals because equal objects have equal counts.
    	return (int)(amount^(amount>>>32));
    }
    
    /**
     * 加法
     * @ other 金额的加数
     */
    public Money add(Money other) {
        if (other == null) {
            throw new IllegalArgumentException("arg can't be null.");
        }

        // Spring's Assert throws IllegalArgumentException when currency codes differ; neither
        // operand is changed.
        assertSameCurrencyAs(other);
        Money m = new Money();
        m.currency = this.currency;
        m.amount = this.amount + other.amount;
        return m;
    }


    /**
     * 减法
     * @ other 金额的减数
     */
    public Money subtract(Money other) {
        if (other == null) {
            throw new IllegalArgumentException("arg can't be null.");
        }

        assertSameCurrencyAs(other);
        Money m = new Money();
        m.currency = this.currency;
        m.amount = this.amount - other.amount;
        return m;
    }
    
    /**
     * 改变金额的符号
     */
    public Money changeSign() {
        Money m = new Money();
        m.currency = this.currency;
        m.amount = 0-this.amount;
        return m;
     }

    /**
     * 乘法
     * @ amount 乘数
     */
    public Money multiply(double amount) {
        Money m = new Money();
        m.currency = this.currency;
        // The parameter shadows the field, hence this.amount; the product is rounded to whole
        // minor units, e.g. 1205 times 0.5 is 602.5 and becomes 603.
        m.amount = Math.round(this.amount * amount);
        return m;
    }
    
    
    private void assertSameCurrencyAs(Money arg) {
        // Compares currency codes rather than Currency objects.
        Assert.isTrue( this.currency.getCurrencyCode().equals(arg.currency.getCurrencyCode()),"money math mismatch");
    }
    

    /**
     * 比较
     * @ other 比较的另一个数
     * @return 当前数大于other返回1，当前数等于other返回0，当前数小于other返回-1
     */
     public int compareTo(Money other) {
        if (other == null) {
            throw new IllegalArgumentException("arg can't be null.");
        }

        assertSameCurrencyAs(other);
        // Returns exactly -1, 0 or 1, which gte and lte rely on by testing against -1 and 1.
        if (this.amount < other.amount) {
            return -1;
        } else if (this.amount == other.amount) {
            return 0;
        } else {
            return 1;
        }
    }
	

	/**
	 * 当前金额大于参数
	 * @ other 比较的另一金额
	 * @return 当前金额大于other，返回true；否则返回false
	 */
	public boolean greaterThan(Money other) {
        if (compareTo(other) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
	 * 当前金额大于参数
	 * @ Money other 比较的另一数
	 * @return 当前数大于other，返回true；否则返回false
	 */
	public boolean gt(Money other) {
        if (compareTo(other) > 0) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * 当前金额大于或等于参数
	 * @ Money other 比较的另一数
	 * @return 当前数大于或等于other，返回true；否则返回false
	 */
	public boolean gte(Money other) { 
        if (compareTo(other) != -1) {
            return true;
        } else {
            return false;
        }
    }	
	
	/**
	 * 当前金额小于或等于参数
	 * @ Money other 比较的另一数
	 * @return 当前数小于或等于other，返回true；否则返回false
	 */
	public boolean lte(Money other) {
        if (compareTo(other) != 1) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * 当前金额小于参数
	 * @ Money other 比较的另一数
	 * @return 当前数小于other，返回true；否则返回false
	 */
	public boolean lt(Money other) {
        if (compareTo(other) < 0) {
            return true;
        } else {
            return false;
        }
    }
	
	
	/**
	 * 当前金额等于参数
	 * @ Money other 比较的另一数
	 * @return 当前数等于other，返回true；否则返回false
	 */
	public boolean eq(Money other) {
        // Unlike equals, which returns false for a different currency, this path throws on a
        // currency mismatch through compareTo.
        if (compareTo(other) == 0) {
            return true;
        } else {
            return false;
        }
    }
	
    
    /**
     * The sign comes from the raw count because the formatters print its absolute value.
     */
    private String getSige() {
        if (amount < 0) {
        	return "-";
        } 
        
        return "";
    }
    public String toString() {
    	// A width of fraction digits plus one leaves room for a digit before the point, so 5 cents
    	// can read 0.05.
    	String amountStr = StringUtils.fillString(String.valueOf(Math.abs(amount)), '0', getFractionDigits()+1, false);
    	
    	String moneyStr = this.getSymbol()+CURRENCY_SYMBOL_POSTFIX + getSige() + StringUtils.insert(amountStr, getFractionDigits(), '.', false);
    	// Drops a point left as the last character, which can happen when the currency has no
    	// fraction digits.
    	if(moneyStr.endsWith(".")) {
    		moneyStr = moneyStr.substring(0, moneyStr.length()-1);
    	}
    	
        return moneyStr;    	
    }
    
    public String toStringNoSymbol()
    {
        // Same formatting as toString without the symbol and separator prefix.
        String amountStr = StringUtils.fillString(String.valueOf(Math.abs(amount)), '0', getFractionDigits()+1, false);
        
        
        String moneyStr = getSige() + StringUtils.insert(amountStr, getFractionDigits(), '.', false);
        if(moneyStr.endsWith(".")) {
            moneyStr = moneyStr.substring(0, moneyStr.length()-1);
        }
        
        return moneyStr;        
    }
}
