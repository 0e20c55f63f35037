package cyvilia.cyvilia.Models;

import java.util.ArrayList;

public class DrawAnalyticZ {

    public DrawAnalyticZ(String responseBody) {
    }

    public ArrayList<DrawAnalyticZ> getmDrawAnalyticZList() {
        return new ArrayList<>();
    }
}
