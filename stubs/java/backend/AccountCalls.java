/*
 * Part of the backend stand-in (see BackendStub): not the real server. The account calls, written
 * from the screens that make them: the reset-password SMS code (sms/send, ResetPwdActivity), the
 * password reset (user/resetPassword, GetPwdActivity), profile edits (user/updateInfo, the
 * nickname, sign and address screens) and the version check (app/version, SetActivity) with the
 * update file it names (app/download/update.apk, fetched by common/AppUpdate), and the agreement
 * page that ProtocolActivity shows (html/dist/agreement/).
 *
 * The SMS is a device/operator: the stand-in writes the code it "sends" to its log
 * ("SMS to <phone>: 验证码 <code>"). The update file is a real APK of the app's package with the
 * newer version of backend.json's "appUpdate" section, packed by aapt (on the PATH) and JAR-signed
 * with a key the stand-in makes with the JDK's keytool; its certificate (Base64 DER) is put in
 * appUpdate.signer, the key an installed app would have to be signed with to accept the update.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class AccountCalls {
    /** Type of sms/send for a password reset. */
    static final String SMS_RESET = "2";
    static final String PHONE = "^((\\+86)|(86))?1\\d{10}$";
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    private AccountCalls() {
    }

    /** A code sent to a phone, valid until its time. */
    static class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static void register(BackendStub stub) {
        Map<String, SmsCode> codes = new HashMap<>();
        SecureRandom rnd = new SecureRandom();
        byte[][] apk = new byte[1][];
        String[] built = new String[1];

        stub.register("html/dist/agreement/", req -> stub.data().get("agreementHtml").getAsString()
                .getBytes(StandardCharsets.UTF_8));

        stub.register("sms/send", req -> {
            String phone = req.des("phonenum");
            if (phone == null || !phone.matches(PHONE)) {
                throw new BackendStub.Fail("手机号码格式不正确");
            }
            if (!SMS_RESET.equals(req.des("type"))) {
                throw new BackendStub.Fail("不支持的验证码类型");
            }
            if (partnerByPhone(stub, phone) == null) {
                throw new BackendStub.Fail("该手机号未绑定店铺");
            }
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            long ttl = stub.data().get("smsCodeTtlSeconds").getAsLong() * 1000;
            codes.put(phone, new SmsCode(code, System.currentTimeMillis() + ttl));
            BackendStub.LOG.info("SMS to " + phone + ": 验证码 " + code);
            JsonObject out = new JsonObject();
            out.addProperty("flag", stub.desEncrypt("", "1"));
            return out;
        });

        stub.register("user/resetPassword", req -> {
            String phone = req.des("phonenum");
            JsonObject partner = stub.partner(req.des("customerpartnerid"));
            if (partner == null || phone == null
                    || !phone.equals(partner.getAsJsonObject("store").get("telephone").getAsString())) {
                throw new BackendStub.Fail("店铺号与手机号不符");
            }
            SmsCode sent = codes.get(phone);
            if (sent == null || sent.expires < System.currentTimeMillis() || !sent.code.equals(req.des("verify_code"))) {
                throw new BackendStub.Fail("验证码错误或已过期");
            }
            String password = SessionCalls.checkedPassword(stub, req);
            if (password.isEmpty()) {
                throw new BackendStub.Fail("密码不能为空");
            }
            codes.remove(phone);
            partner.addProperty("password", password);
            stub.lockedUntil.remove(partner.get("id").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("flag", stub.desEncrypt("", "1"));
            return out;
        });

        stub.register("user/updateInfo", req -> {
            JsonObject partner = stub.sessionPartner(req);
            String token = stub.token(req);
            for (String key : new String[] { "nickname", "sign", "address" }) {
                if (req.get(key) != null) {
                    // the screens URL-encode the value themselves before the form encodes it again
                    partner.addProperty(key, URLDecoder.decode(req.get(key), StandardCharsets.UTF_8));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("udid", req.get("udid"));
            out.addProperty("uid", req.get("uid"));
            out.addProperty("flag", stub.desEncrypt(token, "1"));
            return out;
        });

        stub.register("app/version", req -> {
            if (!"android".equals(req.get("app_type"))) {
                throw new BackendStub.Fail("不支持的应用类型");
            }
            JsonObject update = stub.data().getAsJsonObject("appUpdate");
            String version = update.get("package").getAsString() + " " + update.get("versionCode").getAsString() + " "
                    + update.get("versionName").getAsString();
            if (!version.equals(built[0])) {
                apk[0] = buildApk(update);
                built[0] = version;
            }
            JsonObject out = new JsonObject();
            out.add("versionCode", update.get("versionCode"));
            out.add("versionName", update.get("versionName"));
            out.add("versionInfo", update.get("versionInfo"));
            out.add("isForceUpdate", update.get("isForceUpdate"));
            out.addProperty("url", stub.url() + "app/download/update.apk");
            return out;
        });

        stub.register("app/download/update.apk", req -> {
            if (apk[0] == null) {
                throw new BackendStub.Fail("404", "no update file");
            }
            return apk[0];
        });
    }

    static JsonObject partnerByPhone(BackendStub stub, String phone) {
        for (var e : stub.data().getAsJsonArray("partners")) {
            if (phone.equals(e.getAsJsonObject().getAsJsonObject("store").get("telephone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Packs a manifest-only APK of the update's package and version with aapt and signs it with a
     * new key (keytool, jarsigner); records the signer's certificate in update.signer.
     */
    static byte[] buildApk(JsonObject update) {
        try {
            Path dir = Files.createTempDirectory("pm-update");
            Path manifest = dir.resolve("AndroidManifest.xml");
            Files.writeString(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                    + "    package=\"" + update.get("package").getAsString() + "\"\n"
                    + "    android:versionCode=\"" + update.get("versionCode").getAsString() + "\"\n"
                    + "    android:versionName=\"" + update.get("versionName").getAsString() + "\">\n"
                    + "    <application android:hasCode=\"false\" />\n</manifest>\n");
            Path apk = dir.resolve("update.apk");
            Path keys = dir.resolve("release.p12");
            String pass = Long.toHexString(new SecureRandom().nextLong());
            String bin = Paths.get(System.getProperty("java.home"), "bin").toString();
            run("aapt", "package", "-f", "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-F", apk.toString());
            run(bin + File.separator + "keytool", "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12",
                    "-storepass", pass, "-alias", "release", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Partner Manager stand-in");
            run(bin + File.separator + "jarsigner", "-keystore", keys.toString(), "-storepass", pass,
                    "-digestalg", "SHA-256", apk.toString(), "release");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (var in = Files.newInputStream(keys)) {
                ks.load(in, pass.toCharArray());
            }
            update.addProperty("signer", Base64.getEncoder().encodeToString(ks.getCertificate("release").getEncoded()));
            return Files.readAllBytes(apk);
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("cannot build the update APK", e);
        }
    }

    private static void run(String... command) throws IOException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException(command[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
