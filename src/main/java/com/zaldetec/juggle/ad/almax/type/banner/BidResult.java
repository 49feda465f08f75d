/*
 * Holds a bid outcome as a Serializable value: a winning revenue, a count and optional JSON detail
 * entries. Plain setters fill it, and the custom writeObject and readObject carry the details
 * across serialization as JSON text.
 */
package com.zaldetec.juggle.ad.almax.type.banner;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BidResult implements Serializable {
    /**
     * num(int):一共竞价的广告的数量
     * revenue(double):最高竞价价格，单位美元
     * details(json):方便查询哪个竞价最高的对象array
     *    这里details里面数据为：竞价成功的广告源的价格、竞价的广告源名称、referenceId等。
     */
    private double revenue;
    private int num;

    /**
     * May be null until setDetails is called; the setter stores the given list as is. JSONObject
     * is not serializable, so each entry is written as its JSON text and parsed back on reading.
     */
    private transient ArrayList<JSONObject> details;

    public ArrayList<JSONObject> getDetails() {
        return details;
    }

    public int getNum() {
        return num;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setDetails(ArrayList<JSONObject> details) {
        this.details = details;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    /**
     * Writes revenue and num through defaultWriteObject, then one list object: the details as JSON
     * strings, or null when details is null. readObject must read in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        ArrayList<String> texts = null;
        if (details != null) {
            texts = new ArrayList<>();
            for (JSONObject detail : details) texts.add(detail.toString());
        }
        out.writeObject(texts);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the list that writeObject wrote last. A null list leaves details null, as it was
        // when written, rather than empty.
        ArrayList<String> texts = (ArrayList<String>) in.readObject();
        if (texts == null) return;
        details = new ArrayList<>();
        try {
            // Any entry that does not parse as JSON aborts the whole read with
            // InvalidObjectException, so no partial list is kept.
            for (String text : texts) details.add(new JSONObject(text));
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
