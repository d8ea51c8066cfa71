/*
 * Converts WGS84 latitude/longitude into KATEC easting and northing in two stages that share the
 * public fields mRetX and mRetY as their only output. WgsToBessel shifts the WGS84 point onto
 * Bessel latitude/longitude and leaves latitude in mRetX and longitude in mRetY. BesselToKaTech
 * reads those as input and overwrites the same fields with easting and northing, so the two must
 * run in that order, as both ConvDDD2Kal overloads do. ConvDDD2Do separately turns a
 * colon-separated degree string into decimal degrees.
 */
package com.skt.tmap;

// Converts WGS84 coordinates to KATEC via the Bessel ellipsoid
public class TMapKatec {

    public double PI = 3.141592653589793;
    public double a = 6377397.155;
    public double ee = 0.006674372231315;
    public double false_e = 400000;
    public double false_n = 600000;
    public double en_m0 = 0.9999;
    public double origin_lon = 128;

    /**
     * Coefficients of the series that fnxco evaluates for the meridian arc.
     */
    public double A = 1.005037306048555;
    public double B = 0.0050478492403;
    public double C = 0.000010563786831;
    public double D = 0.000000020633322;

    public double mRetX;
    public double mRetY;

    // Parses "degrees:minutes.seconds" into decimal degrees
    public double ConvDDD2Do(String d) {
        // The degree part comes before the colon, and the rest must contain at least one dot or
        // reading tempStr[1] throws; for example "37:30.15" gives 37 + 30/60 + 15/3600 =
        // 37.5041666...
        String[] aa = d.split(":");
        double firNum = Double.parseDouble(aa[0]);
        String[] tempStr = aa[1].split("\\.");
        double secNum, thirNum;
        // Three pieces such as "30.15.5" are read as 30 minutes and 15.5 seconds.
        if (tempStr.length == 3) {
            secNum = Double.parseDouble(tempStr[0]);
            thirNum = Double.parseDouble(tempStr[1] + "." + tempStr[2]);
        } else {
            secNum = Double.parseDouble(tempStr[0]);
            thirNum = Double.parseDouble(tempStr[1]);
        }

        double xx = firNum + (secNum / 60) + (thirNum / 3600);
        return xx;
    }


    /**
     * x is passed on as the latitude and y as the longitude; a non-numeric string throws
     * NumberFormatException.
     */
    public void ConvDDD2Kal(String x, String y) {
        double xx = Double.parseDouble(x);
        double yy = Double.parseDouble(y);

        WgsToBessel(xx, yy);
        BesselToKaTech(mRetX, mRetY);

    }

    public void ConvDDD2Kal(double x, double y) {
        WgsToBessel(x, y);
        BesselToKaTech(mRetX, mRetY);
    }

    // Degree to Radian
    public double rad(double dg) {
        double rt = 0.0;
        rt = dg * PI / 180.0;
        return rt;
    }

    // Meridian arc length from the equator to the given latitude
    public double fnxco(double lat) {
        double rt = 0.0;
        rt = a * (1 - ee) * (A * lat - B * 0.5 * Math.sin(lat * 2) + C * 0.25 * Math.sin(lat * 4) - D * 0.166666666666666666 * Math.sin(lat * 6));

        return rt;
    }

    public void BesselToKaTech(double olat, double olon) {
        double base_phi = rad(38);
        double lon = rad(olon - origin_lon);
        double lon2 = lon;
        double lat = rad(olat);

        // Northing is measured from the meridian arc at latitude 38, so a point at latitude 38 on
        // the 128 meridian gets lon = 0 and xco = 0, and ends at exactly (false_e, false_n) =
        // (400000, 600000).
        double xco = fnxco(lat) - fnxco(base_phi);

        double RR = a / Math.sqrt(1 - ee * Math.pow(Math.sin(lat), 2));
        double ep2 = ee / (1 - ee) * Math.pow(Math.cos(lat), 2);
        double tan2 = Math.tan(lat) * Math.tan(lat);

        double YY = en_m0
                * (xco + (lon * lon / 2) * RR * Math.sin(lat) * Math.cos(lat) + (lon2 * lon2 * lon2 * lon2) / 24 * RR * Math.sin(lat)
                * Math.pow(Math.cos(lat), 3) * (5 - tan2 + 9 * ep2));

        double XX = en_m0 * (lon * RR * Math.cos(lat) + (lon2 * lon2 * lon2) / 6 * RR * Math.pow(Math.cos(lat), 3) * (1 - tan2 + ep2) + (lon2
                * lon2 * lon2 * lon2 * lon2)
                / 120 * RR * Math.pow(Math.cos(lat), 5) * (5 - 18 * Math.tan(lat) * Math.tan(lat) + Math.pow(Math.tan(lat), 4)));

        mRetX = XX + false_e;
        mRetY = YY + false_n;
        return;
    }

    public void WgsToBessel(double wgsLat, double wgsLon) {
        double dLat = (PI / 180) * wgsLat;
        double dLon = (PI / 180) * wgsLon;
        double wgs84_a = 6378137.0;
        double wgs84_ee = 0.0066943799901413165;
        double wgs84_M = 6335439.3272928195 / Math.pow((1 - wgs84_ee * (Math.sin(dLat) * Math.sin(dLat))), 1.5);
        double wgs84_N = wgs84_a / Math.pow((1 - wgs84_ee * (Math.sin(dLat) * Math.sin(dLat))), 0.5);

        double dX = -664 * Math.cos(dLat) - 128 * Math.sin(dLat) * Math.cos(dLon);
        double dY = -481;

        double dal = (dX - dY * Math.sin(dLat) * Math.sin(dLon) + -66.50099918989025 * Math.sin(2 * dLat)) / wgs84_M;
        double dbe = (dY * Math.cos(dLon) - 128 * Math.sin(dLon)) / (wgs84_N * Math.cos(dLat));

        dal = dal * (180 / PI);
        dbe = dbe * (180 / PI);

        mRetX = wgsLat + dal;
        mRetY = wgsLon + dbe;
    }

}
