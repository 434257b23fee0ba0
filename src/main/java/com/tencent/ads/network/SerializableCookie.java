/*
 * Wraps an HttpCookie with an expiry Date so the pair can pass through Java serialization. The
 * cookie is held in transient fields; writeObject writes it field by field and readObject rebuilds
 * it. Only name, value, comment, domain, path, version and the secure flag survive a round trip.
 * Other attributes are dropped, and expiry travels in the separate Date.
 */
package com.tencent.ads.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;
    private final transient HttpCookie cookie;
    /**
     * Set only by readObject, because the final cookie field can't be assigned after construction;
     * getCookie prefers this field when it is present.
     */
    private transient HttpCookie clientCookie;
    private Date expiryDate;

    public SerializableCookie(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }

    /**
     * Must read in exactly the order writeObject writes. Changing either side makes previously
     * saved cookies fail to decode.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        this.clientCookie = new HttpCookie(name, value);
        this.clientCookie.setComment((String) in.readObject());
        this.clientCookie.setDomain((String) in.readObject());
        this.clientCookie.setPath((String) in.readObject());
        this.clientCookie.setVersion(in.readInt());
        this.clientCookie.setSecure(in.readBoolean());
        this.expiryDate = (Date) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(getCookie().getName());
        out.writeObject(getCookie().getValue());
        out.writeObject(getCookie().getComment());
        out.writeObject(getCookie().getDomain());
        out.writeObject(getCookie().getPath());
        out.writeInt(getCookie().getVersion());
        out.writeBoolean(getCookie().getSecure());
        out.writeObject(this.expiryDate);
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = this.cookie;
        if (this.clientCookie != null) {
            bestCookie = this.clientCookie;
        }
        return bestCookie;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }
}
