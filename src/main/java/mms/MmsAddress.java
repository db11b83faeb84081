package mms;

/**
 * One MMS address as the senders write it: "01012345678/TYPE=PLMN" (OMA MMS address with its type
 * suffix). The text goes into the PDU unchanged.
 */
public final class MmsAddress {
    public final String address;

    public MmsAddress(String address) {
        this.address = address;
    }

    /** The part before "/TYPE=", e.g. the phone number. */
    public String number() {
        int slash = address.indexOf("/TYPE=");
        return slash < 0 ? address : address.substring(0, slash);
    }

    @Override
    public String toString() {
        return address;
    }
}
