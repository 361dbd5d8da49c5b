/*
 * Holds one alarm row as fixed values; SqliteDatabase.updateAlarm writes them back to the row
 * matching getId().
 */
package com.syroren.checklistt;

/**
 * One stored alarm. status is 1 while the alarm stays on and 0 once it is off.
 */
public class Alarm {

    /**
     * id is the table's primary key that updates match on, while alarm_id is the request code the
     * alarm's pending broadcast is kept under.
     */
    private int id,alarm_id,status;
    private String title,date,time,repeat,report;

    /**
     * Arguments follow the alarms table's column order, not the order the fields are declared in.
     */
    public Alarm(int id,String title,String date,String time,String repeat,String report,int alarm_id,int status){
        this.id=id;
        this.title=title;
        this.date=date;
        this.time=time;
        this.repeat=repeat;
        this.report=report;
        this.alarm_id=alarm_id;
        this.status=status;
    }

    public int getId() {
        return id;
    }

    public int getAlarm_id() {
        return alarm_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getReport() {
        return report;
    }
}
