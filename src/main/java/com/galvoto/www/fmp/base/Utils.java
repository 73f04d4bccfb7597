/*
 * String helpers that shorten text for display: each keeps the part before the first newline or
 * space, then cuts it to a length limit and appends an ellipsis.
 */
package com.galvoto.www.fmp.base;

public class Utils {

    /**
     * Example: "hello world\nbye" with cut 5 first becomes "hello world", then "hello..."; results
     * can be up to cut plus three characters long.
     */
    public static String substring(String cad,int cut) {
        int intexNewLine=containsEnter(cad);
        if (intexNewLine!=-1 )
            cad=cad.substring(0, intexNewLine);
        if (cad.length()>cut)
            return cad.substring(0, cut)+"...";
        return cad;
    }

    /**
     * Example: "Anna Maria" with cut 10 returns "Anna", unchanged since it fits.
     */
    public static String substringName(String cad,int cut) {
        int intexSpace=containsSpace(cad);
        if (intexSpace!=-1 )
            cad=cad.substring(0, intexSpace);
        if (cad.length()>cut)
            return cad.substring(0, cut)+"...";
        return cad;
    }
    //Devuelve index de Space si lo encuentra
    private static int containsSpace(String cad){
        for (int i=0;i<cad.length();i++)
            if (cad.charAt(i)==' ')
                return i;
        return -1;

    }
    //Devuelve index de Enter si lo encuentra
    private static int containsEnter(String cad){
        for (int i=0;i<cad.length();i++)
            if (cad.charAt(i)=='\n')
                return i;
        return -1;
    }
}
