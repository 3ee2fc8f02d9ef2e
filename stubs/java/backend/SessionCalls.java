/*
 * Part of the backend stand-in (see BackendStub): not the real server. The session calls:
 * app/init, app/random, user/login, service/storeinfo, user/checkLogin, user/info.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class SessionCalls {
    /** Length of the one-time random that prefixes the password. */
    static final int RANDOM_LENGTH = 16;

    private SessionCalls() {
    }

    static void register(BackendStub stub) {
        Map<String, Integer> failures = new HashMap<>();
        Map<String, Long> lockedUntil = stub.lockedUntil;
        SecureRandom rnd = new SecureRandom();

        stub.register("app/init", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("udid", stub.desEncrypt("", UUID.randomUUID().toString().replace("-", "")));
            out.addProperty("rsakey", stub.desEncrypt("", stub.publicKeyBase64()));
            return out;
        });

        stub.register("app/random", req -> {
            StringBuilder sb = new StringBuilder();
            while (sb.length() < RANDOM_LENGTH) {
                sb.append(Integer.toHexString(rnd.nextInt(16)));
            }
            stub.randoms.put(sb.toString(), String.valueOf(req.get("customerpartnerid")));
            JsonObject out = new JsonObject();
            out.addProperty("random", sb.toString());
            return out;
        });

        stub.register("user/login", req -> {
            String id = req.des("customerpartnerid");
            JsonObject partner = stub.partner(id);
            if (partner == null) {
                throw new BackendStub.Fail("店铺号或密码错误");
            }
            Long until = lockedUntil.get(id);
            if (until != null && until > System.currentTimeMillis()) {
                throw new BackendStub.Fail(BackendStub.PWD_EX, "账号已锁定");
            }
            String password = checkedPassword(stub, req);
            if (!partner.get("password").getAsString().equals(password)) {
                int n = failures.merge(id, 1, Integer::sum);
                int max = stub.data().get("maxPasswordFailures").getAsInt();
                if (n >= max) {
                    failures.remove(id);
                    lockedUntil.put(id, System.currentTimeMillis() + 3600_000L);
                    throw new BackendStub.Fail(BackendStub.PWD_EX, "账号已锁定");
                }
                throw new BackendStub.Fail("密码错误，还可尝试" + (max - n) + "次");
            }
            failures.remove(id);
            String token = stub.openSession(id);
            JsonObject out = profile(stub, partner, "");
            out.addProperty("token", stub.rsaPrivateEncrypt(token));
            return out;
        });

        stub.register("service/storeinfo", req -> {
            JsonObject partner = stub.partner(req.get("customerpartnerid"));
            if (partner == null) {
                throw new BackendStub.Fail("店铺不存在");
            }
            JsonObject out = new JsonObject();
            out.add("SvcBody", partner.get("store"));
            return out;
        });

        stub.register("user/checkLogin", req -> {
            JsonObject partner = stub.sessionPartner(req);
            String token = stub.token(req);
            JsonObject out = profile(stub, partner, req.get("udid"));
            out.addProperty("flag", stub.desEncrypt(token, "1"));
            return out;
        });

        stub.register("user/info", req -> {
            JsonObject partner = stub.sessionPartner(req);
            JsonObject out = new JsonObject();
            out.addProperty("udid", req.get("udid"));
            out.addProperty("uid", req.get("uid"));
            out.addProperty("token", req.get("token"));
            out.addProperty("userinfo", profile(stub, partner, req.get("udid")).toString());
            return out;
        });
    }

    /**
     * The password of a login or reset: DES(app key) over RSA(public key) over the one-time random
     * followed by the password. The random must be one the server gave for this partner and is
     * used up.
     */
    static String checkedPassword(BackendStub stub, BackendStub.Request req)
            throws BackendStub.Fail {
        String plain = stub.rsaDecrypt(req.des("password"));
        if (plain.length() < RANDOM_LENGTH
                || !req.des("customerpartnerid").equals(stub.randoms.remove(plain.substring(0, RANDOM_LENGTH)))) {
            throw new BackendStub.Fail("随机数无效，请重试");
        }
        return plain.substring(RANDOM_LENGTH);
    }

    /** The login's fields as the app stores them: ids and names DES-encrypted with the app key. */
    static JsonObject profile(BackendStub stub, JsonObject partner, String udid) {
        JsonObject out = new JsonObject();
        out.addProperty("uid", stub.desEncrypt("", partner.get("uid").getAsString()));
        out.addProperty("account", stub.desEncrypt("", partner.get("id").getAsString()));
        out.addProperty("nickname", stub.desEncrypt("", partner.get("nickname").getAsString()));
        if (udid != null && !udid.isEmpty()) {
            out.addProperty("udid", stub.desEncrypt("", udid));
        }
        for (String key : new String[] { "sign", "address", "sex", "avatar" }) {
            if (partner.has(key)) {
                out.add(key, partner.get(key));
            }
        }
        return out;
    }
}
