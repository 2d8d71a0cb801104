package com.miui.optimizecenter.common;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import miui.text.ChinesePinyinConverter;

public class StringNaturalOrderComparator implements Comparator<String> {
    public int compare(String a, String b) {
        OperandData aData = new OperandData(a);
        OperandData bData = new OperandData(b);
        int result = 0;
        while (true) {
            int nza = skipZerosAndSpaces(aData);//跳过前置0和空格
            int nzb = skipZerosAndSpaces(bData);
            if (nza != nzb && result == 0) {
                result = nza - nzb;
            }
            if (aData.getChar() == '\u0000' && bData.getChar() == '\u0000') {
                return result;
            }
            if (Character.isDigit(aData.getChar()) && Character.isDigit(bData.getChar())) {
                int bias = compareRight(aData, bData);//数字相对比较
                if (bias != 0) {
                    return bias;
                }
            }
            if (aData.getChar() != bData.getChar()) {
                return compareChar(aData.getChar(), bData.getChar());//非数字的时候逐个字符比较
            }
            aData.ptr++;
            bData.ptr++;
        }
    }

    private int compareChar(char a, char b) {
        int result;
        ArrayList<ChinesePinyinConverter.Token> tokensA = ChinesePinyinConverter.getInstance().get(String.valueOf(a), true, false);
        ArrayList<ChinesePinyinConverter.Token> tokensB = ChinesePinyinConverter.getInstance().get(String.valueOf(b), true, false);
        if (tokensA != null && tokensA.size() > 0 && tokensB != null && tokensB.size() > 0) {
            String stringA = String.valueOf(tokensA.get(0).target.charAt(0));
            String stringB = String.valueOf(tokensB.get(0).target.charAt(0));
            if (!stringA.equals(stringB) || tokensA.get(0).type == tokensB.get(0).type) {
                return Collator.getInstance(Locale.getDefault()).compare(stringA, stringB);
            }
            if (2 == tokensA.get(0).type) {
                return -1;
            }
            return 1;
        } else {
            result = Collator.getInstance(Locale.getDefault()).compare(String.valueOf(a), String.valueOf(b));
        }
        return result;
    }

    private static int skipZerosAndSpaces(OperandData data) {
      int nzeros=0;
		char c=data.getChar();
		while(Character.isSpaceChar(c)||c=='0')
		{
			if(c=='0')
			{
				++nzeros;
			}
			++data.ptr;
			c=data.getChar();
		}
		return nzeros;
    }

    // 逐位比较两段数字，较长的数字更大，等长时取第一个不同的位
    private int compareRight(OperandData a, OperandData b) {
     char ca;
		char cb;
		for(int bias=0;;++a.ptr,++b.ptr)
		{
			ca=a.getChar();
			cb=b.getChar();
			if(!Character.isDigit(ca)&&!Character.isDigit(cb))
			{
				return bias;
			}
			else if(!Character.isDigit(ca))
			{
				return -1;
			}
			else if(!Character.isDigit(cb))
			{
				return 1;
			}
			else if(ca<cb)
			{
				if(bias==0)
				{
					bias=-1;
				}
			}
			else if(ca>cb)
			{
				if(bias==0)
				{
					bias=1;
				}
			}
			else if(!(ca!=0||cb!=0))
			{
				return bias;
			}
		}
    }
}
