/*
 * Plain holder for two time/state string pairs, the t-suffixed and h-suffixed fields, with
 * getters, setters and a toString that prints all four.
 */
package com.obbetia.lib.smart.bean;

public class ThRecord {
    /**
     * All four fields start null and stay null until set; toString then prints them as 'null' in
     * quotes.
     */
    private String timet;
    private String statet;
    private String timeh;
    private String stateh;

    public String getTimet() {
        return timet;
    }

    public void setTimet(String timet) {
        this.timet = timet;
    }

    public String getStatet() {
        return statet;
    }

    public void setStatet(String statet) {
        this.statet = statet;
    }

    public String getTimeh() {
        return timeh;
    }

    public void setTimeh(String timeh) {
        this.timeh = timeh;
    }

    public String getStateh() {
        return stateh;
    }

    public void setStateh(String stateh) {
        this.stateh = stateh;
    }

    @Override
    public String toString() {
        return "ThRecord{" +
                "timet='" + timet + '\'' +
                ", statet='" + statet + '\'' +
                ", timeh='" + timeh + '\'' +
                ", stateh='" + stateh + '\'' +
                '}';
    }
}
