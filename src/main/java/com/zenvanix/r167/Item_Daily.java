/*
 * Plain data record for one daily entry, with no behaviour.
 */
package com.zenvanix.r167;

public class Item_Daily
{
public int id;
public String dailytype;
public boolean lunchtime;
public String name;
public String desc;
public String price;
public String date;
}
