/*
 * Makes an OkHttp Cookie serializable by writing its fields by hand. writeObject records the
 * cookie passed to the constructor, and readObject rebuilds a fresh Cookie into clientCookie.
 * getCookie returns whichever of the two is present, so one accessor works on both sides of
 * serialization.
 */
package com.lanvavio.android.newhouse.request.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Transient because Cookie is not serialized directly; after deserialization this field is
     * null and clientCookie carries the value.
     */
    private final transient Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads fields in exactly the order writeObject wrote them; changing either method alone
     * corrupts every stored cookie.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // The builder marks a cookie persistent only when expiresAt is set, so it is set only
        // for cookies that were persistent when written.
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value);
        if (persistent) {
            builder = builder.expiresAt(expiresAt);
        }
        // A host-only cookie must be rebuilt with hostOnlyDomain, otherwise it would start
        // matching subdomains too.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        if (secure) {
            builder = builder.secure();
        }
        if (httpOnly) {
            builder = builder.httpOnly();
        }
        this.clientCookie = builder.build();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookie.name());
        out.writeObject(this.cookie.value());
        out.writeLong(this.cookie.expiresAt());
        out.writeObject(this.cookie.domain());
        out.writeObject(this.cookie.path());
        out.writeBoolean(this.cookie.secure());
        out.writeBoolean(this.cookie.httpOnly());
        out.writeBoolean(this.cookie.hostOnly());
        out.writeBoolean(this.cookie.persistent());
    }

    public Cookie getCookie() {
        return this.clientCookie != null ? this.clientCookie : this.cookie;
    }
}
