/*
 * Groups two strings in public fields that callers can read or reassign directly.
 */
package com.lc.sky.ui.message.multi;

public class StringPair
{
    public String first;
    public String second;


    public StringPair(String first, String second)
    {
        super();
        this.first = first;
        this.second = second;
    }



}
