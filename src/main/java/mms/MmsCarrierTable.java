package mms;

import app.model.MmsApn;

import java.util.ArrayList;

/**
 * The MMS settings of the Korean carriers (public APN data: SKT 450-05, KT 450-08, LG U+ 450-06),
 * since apps cannot read the phone's APN table.
 */
public final class MmsCarrierTable {
    public static final int SKT = 1, KT = 2, LGT = 3;

    private MmsCarrierTable() {
    }

    /** The settings for carrier 1 (SKT), 2 (KT) or 3 (LGT); the senders use the first entry. */
    public static ArrayList<MmsApn> forCarrier(int carrier) {
        ArrayList<MmsApn> list = new ArrayList<>();
        switch (carrier) {
            case SKT:
                list.add(entry("http://omms.nate.com:9082/oma_mms", "lteoma.nate.com", "9093"));
                break;
            case KT:
                list.add(entry("http://mmsc.ktfwing.com:9082", "", "9093"));
                break;
            case LGT:
                list.add(entry("http://omammsc.uplus.co.kr:9084", "", "9084"));
                break;
            default:
                break;
        }
        return list;
    }

    private static MmsApn entry(String mmscUrl, String proxy, String port) {
        MmsApn apn = new MmsApn();
        apn.mmsc = mmscUrl;
        apn.proxy = proxy;
        apn.port = port;
        return apn;
    }
}
