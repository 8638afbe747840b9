/*
 * Holds one calendar entry, a day of the month paired with a shop name, as parsed from the
 * server's makeup list and matched by day.
 */
package com.veldador.beautipop.makeup;

/**
 * 캘린더 데이터 값 저장하기 위한 클래스
 */
public class CalendarValue {

    private int day_num;
    private String shop;

    public CalendarValue(int day_num, String shop) {
        this.day_num = day_num;
        this.shop = shop;

    }

    public int getDay_num() {
        return day_num;
    }

    public void setDay_num(int day_num) {
        this.day_num = day_num;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

}
