/*
 * Fetches one question and its accepted answer hashes from the URL in the plugin config, then
 * checks player replies against them. The constructor downloads and parses the response, so it
 * blocks on the network, which is why BotBeGone builds it off the main thread.
 */
package net.welvitec.botbegone.util;

import java.net.URL;
import java.util.Scanner;

import org.apache.commons.codec.digest.DigestUtils;

public class Captcha {

    public boolean checkAnswer(String answer) {
        // Answers are compared as MD5 hex digests of the lowercased text, so matching ignores
        // case, and any listed hash is accepted.
        String hash = DigestUtils.md5Hex(answer.toLowerCase());
        for(String s : hashes) {
            if(hash.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public String getQuestion() {
        return this.question;
    }

    private String question;
    private String[] hashes;

    public Captcha() {
        String raw = this.getCaptcha();
        // Parse {"q":"...","a":["hash",...]} by hand into the question and the answer hashes
        raw = raw.replace("{\"q\":\"", "");
        raw = raw.replace("\"]}", "");
        raw = raw.replace("\",\"a\":[\"", "zzsplitzz");
        // Example: {"q":"Q","a":["h1","h2"]} becomes Qzzsplitzzh1","h2, which splits into Q and
        // h1","h2; the next split yields h1 and h2.
        String[] raws = raw.split("zzsplitzz");
        this.question = raws[0];
        this.hashes = raws[1].split("\",\"");
    }
    private String getCaptcha() {
        String url = org.bukkit.Bukkit.getPluginManager().getPlugin("BotBeGone").getConfig().getString("url");
        try(Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one string.
            return scanner.useDelimiter("\\A").next();
        }
        catch(Exception e) {
            // On any failure the stack trace is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
