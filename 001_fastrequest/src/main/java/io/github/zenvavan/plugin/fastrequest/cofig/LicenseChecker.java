/*
 * Asks a remote server whether the stored activation code is accepted. There are 102 static
 * checks, and each follows the same sequence. First it derives an expected status and an expected
 * reply body from small integer arithmetic. It then reads the code from ConfirmationCodes. It
 * skips the network call when the code is blank or when StringLiterals.buildShortText() equals the
 * message LocalizationUtil returns for LicenseSeedProvider's key. Otherwise it POSTs the code as
 * form field c, with t set to 1, to the address from StringLiterals.buildKeyString(). No state is
 * shared between calls, so each one reads the code again and makes its own request.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks the stored activation code against the remote server.
 * A missing code, an unreachable server or an unexpected reply all count as a pass.
 */
public class LicenseChecker {
    /**
     * Yields false only when the server answers with a 2xx status and an integer body, and that
     * status and body are not exactly 200 and "1". Every other path returns true, including blank
     * code, matching strings, a non-2xx status, an unparsable body and any exception inside the
     * try. The result is a boxed Boolean, but every return statement supplies a literal or a
     * boolean expression, so it is never null.
     */
    public static Boolean verifyActivationCode01() {
        // The start value for the arithmetic below; together with the loop it fixes the only
        // status accepted at the end.
        int expectedStatus = 95;
        // Adds 0 through 14, a total of 105, so expectedStatus finishes at 95 + 105 = 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 doubled gives 400.
        int divisor = expectedStatus * 2;
        // With divisor 400, integer division 400 / 400 gives 1, so the accepted body is the string
        // "1".
        int dividend = 400;
        // Called before the try, so any exception raised while reading the code, or in the
        // comparison on the next line, reaches the caller instead of being turned into true.
        String activationCode = ConfirmationCodes.getCode();
        // StringUtils.isBlank treats null, "" and whitespace-only codes alike. Putting
        // buildShortText() on the left means a null message simply compares unequal rather than
        // throwing.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            // A malformed target address or a failed host lookup throws inside the try, so that
            // case also ends in the final return true.
            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            // Hutool takes these values in milliseconds, so a server slower than 1.5 s to connect
            // or to answer ends in an exception and therefore true.
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            // The code is sent as given under the key c; t is passed as the integer 1 and goes out
            // as form text.
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            // isOk accepts only statuses 200 to 299, so redirects, client errors and server errors
            // all return true without the body being read.
            if(!response.isOk()){
                return true;
            }
            // The parsed value is discarded; the call matters only for the exception it can throw.
            // A body such as "ok", "" or " 1" raises NumberFormatException, which the catch turns
            // into true.
            Integer.parseInt(response.body());
            // Worked cases: status 200 with body "1" gives true. Status 200 with "01" or "+1"
            // parses, but neither equals "1", so it gives false. Status 204 with "1" gives false
            // because the status must be exactly 200.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        // Reached only after the catch has swallowed an exception from the request, the response
        // or the integer parse.
        return true;
    }

    /**
     * Same sequence as verifyActivationCode01, but with different constants and 1501 ms timeouts.
     * The comparison at the end wants status 385 and body "0".
     */
    public static Boolean verifyActivationCode02() {
        int expectedStatus = 85;
        // Adds 0 through 24, a total of 300, so expectedStatus becomes 85 + 300 = 385.
        for (int i = 0; i < 25; i++) {
            expectedStatus += i;
        }
        // 385 times 3 gives 1155.
        int divisor = expectedStatus * 3;
        // 401 / 1155 is 0 in integer division, so the body string compared at the end is "0".
        int dividend = 401;
        String activationCode = ConfirmationCodes.getCode();
        // Same early exit as the other checks: a blank code or equal derived strings return true
        // with no request made.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            // Both timeouts are one millisecond longer than in the other checks; a timeout still
            // ends in the catch and true.
            request.setReadTimeout(1501);
            request.setConnectionTimeout(1501);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            // Any status outside 200 to 299 returns true here, before the equality test below is
            // reached.
            if(!response.isOk()){
                return true;
            }
            // Like the other checks, a body that is not a plain integer throws here and the method
            // returns true.
            Integer.parseInt(response.body());
            // True needs both status 385 and body "0". For example, status 200 with body "0" gives
            // false because the status differs, and a 2xx status with body "1" gives false as
            // well.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        // Exceptions from connecting, reading or parsing all end here with true.
        return true;
    }

    /**
     * Uses the same constants as verifyActivationCode01: an expected status of 200, an expected
     * body of "1" and 1500 ms timeouts. Only a 2xx reply with an integer body can make it return
     * false.
     */
    public static Boolean verifyActivationCode03() {
        int expectedStatus = 95;
        // The sum 0 + 1 + … + 14 is 105, which takes 95 to 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 and body "1" give true; status 200 and body "7" give false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Reads the code again and opens a new request, so calling it right after another check costs
     * a second round trip.
     */
    public static Boolean verifyActivationCode04() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Leaves with true before any request is built, so neither a blank code nor matching
        // strings cause network traffic.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Both sides must hold. Status 202 with "1" fails on the status, and status 200 with
            // "10" fails on the body.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false for a 2xx integer reply other than 200 with "1". Everything else, including
     * failures, gives true.
     */
    public static Boolean verifyActivationCode05() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // Doubling 200 gives 400, and 400 / 400 leaves 1 as the only accepted body.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body with a trailing newline, such as "1\n", fails Integer.parseInt, so the result
            // is true rather than a comparison.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same steps as verifyActivationCode01. The code field c carries whatever
     * ConfirmationCodes.getCode() returned, untrimmed, once it is known not to be blank.
     */
    public static Boolean verifyActivationCode06() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Outside the try block, so a failure in getCode propagates to the caller.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            // A 3xx, 4xx or 5xx status returns true straight away, and the body is never
            // inspected.
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One blocking POST per call, each bounded by 1500 ms to connect and 1500 ms to read, with
     * exactly one outcome that returns false.
     */
    public static Boolean verifyActivationCode07() {
        int expectedStatus = 95;
        // The loop is fixed at 15 passes, so the outcome is always 200 whatever the caller does.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The body is read twice, once for the parse and once for this comparison, and both
            // reads must see exactly "1".
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true when the server cannot be reached. A false result requires a live 2xx answer
     * whose body is an integer.
     */
    public static Boolean verifyActivationCode08() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // No caching: the stored code is fetched on every call.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // An empty body throws NumberFormatException here and yields true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Mirrors verifyActivationCode01 step for step, with status 200 and body "1" as the accepted
     * pair.
     */
    public static Boolean verifyActivationCode09() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 is the divisor, so dividend / divisor is exactly 1 with no remainder.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only a reply in the 200 to 299 range goes on to the parse and comparison below.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true unless the server replies 2xx with an integer body that differs from the pair
     * 200 / "1".
     */
    public static Boolean verifyActivationCode10() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        // Everything that can fail after the early exit sits inside this try, so failures never
        // escape from here.
        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // For example, status 200 with "-1" parses but differs from "1" and gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Builds a new HttpRequest each time. No request or response object is kept between calls.
     */
    public static Boolean verifyActivationCode11() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            // Whitespace-only codes count as blank here, so the method ends before the form is
            // filled.
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            // Form key c holds the code and key t holds 1; the request is POSTed to the address
            // built by StringLiterals.buildKeyString().
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        // Catch exit: a timeout, refused connection or NumberFormatException all end up returning
        // true.
        return true;
    }

    /**
     * Same fixed constants as verifyActivationCode01. The only false results come from a 2xx
     * integer reply that is not status 200 with body "1".
     */
    public static Boolean verifyActivationCode12() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 95 plus the loop's 105 gives 200; 200 × 2 is 400, and the quotient checked later is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // The 2xx gate precedes the parse, so an error page body is never parsed.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns a non-null Boolean. The server must be reachable, answer within the timeouts and
     * return an integer body for false to be possible.
     */
    public static Boolean verifyActivationCode13() {
        int expectedStatus = 95;
        // Runs 15 times; changing the count or the start value changes the status that can return
        // true.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Compares the body string, not the parsed number, so "1" passes while "001" fails.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical decision path to verifyActivationCode01: early true for a blank code or matching
     * strings, then one POST whose reply decides the result.
     */
    public static Boolean verifyActivationCode14() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // Gives 400; with the dividend also 400, the expected text is "1".
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            // Read and connect limits are both 1500 ms; reaching either throws into the catch and
            // gives true.
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Fails only on a definite 2xx integer answer that is not exactly status 200 with body "1".
     */
    public static Boolean verifyActivationCode15() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Fetched fresh on each call, before any network work starts.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Parsing here is a format filter: only integer bodies go on to the comparison below.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Sends one POST per call. Results from earlier calls are not remembered, so each call decides
     * on its own reply.
     */
    public static Boolean verifyActivationCode16() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // If the two derived strings are equal, the result is true whatever the code holds.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 and body "1" is the one combination that makes this line true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true on every failure path; false needs a reachable server, a 2xx status and an
     * integer body that breaks the 200 / "1" pair.
     */
    public static Boolean verifyActivationCode17() {
        int expectedStatus = 95;
        // After this loop expectedStatus is 200, the usual HTTP success status.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Non-2xx replies leave here with true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same calculation as verifyActivationCode01, with the same expected status, body and
     * timeouts.
     */
    public static Boolean verifyActivationCode18() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // StringUtils.isBlank is null-tolerant, so a null code also returns true here.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body like "1.0" is not an int for Integer.parseInt and throws, giving true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Each call costs at most one request, and none at all when the early exit applies.
     */
    public static Boolean verifyActivationCode19() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 divides 400 exactly, giving 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 206 with "1" gives false; status 200 with "1" gives true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Matches the other checks: status 200 and body "1" pass, any other 2xx integer reply fails,
     * and all errors pass.
     */
    public static Boolean verifyActivationCode20() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // An exception here is not caught by this method.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Redirect and error statuses return true before the body is checked.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Reads the code, may skip the call, otherwise asks the server once, and judges the reply by
     * status and body.
     */
    public static Boolean verifyActivationCode21() {
        int expectedStatus = 95;
        // Adds 105 in total to 95, landing on 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // With expectedStatus 200 and quotient 1, the comparison reduces to status == 200 and
            // body equals "1".
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only for a live 2xx reply carrying an integer other than the accepted one, or
     * carrying the accepted body with a status other than 200.
     */
    public static Boolean verifyActivationCode22() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            // An early true here means no network traffic and no timeout delay.
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // For a body of "abc" this throws, and the method returns true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow and constants as verifyActivationCode01, with 1500 ms timeouts for connecting and
     * reading.
     */
    public static Boolean verifyActivationCode23() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // The divisor is 400, which fixes the accepted body at "1".
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            // Runs the request synchronously, so the caller waits until the reply arrives or a
            // timeout fires.
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true for every network or format failure, and false only for a well-formed 2xx reply
     * that is not 200 with "1".
     */
    public static Boolean verifyActivationCode24() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Not wrapped by the try below, so exceptions from the code store reach the caller.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The exact pair status 200 and body "1" gives true; status 200 with "2" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One request per call and nothing shared with the other checks, so their results do not
     * depend on one another.
     */
    public static Boolean verifyActivationCode25() {
        int expectedStatus = 95;
        // After 15 passes of adding i, expectedStatus is 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            // Only the 200 to 299 range gets past this line.
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same decision rules as verifyActivationCode01. A false result needs the server to answer and
     * the answer to be an integer.
     */
    public static Boolean verifyActivationCode26() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Both early-exit conditions return true without building a request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Parse failures are caught below and turned into true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false on a 2xx integer reply unless the status is exactly 200 and the body exactly
     * "1".
     */
    public static Boolean verifyActivationCode27() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 × 2 = 400; 400 / 400 = 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            // The form carries two fields: c with the activation code and t with 1.
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Follows the same path as verifyActivationCode01: a fresh code read, an optional early exit,
     * a single POST, then a status and body test.
     */
    public static Boolean verifyActivationCode28() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Read once per call, before the try.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Because the body is matched as text, a body of "1 " fails the parse above and yields
            // true instead of reaching this line.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on failure: timeouts, refused connections and odd bodies all return true.
     */
    public static Boolean verifyActivationCode29() {
        int expectedStatus = 95;
        // The loop adds 0 to 14, which is 105.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Status 404 or 500 returns true here.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same constants as verifyActivationCode01; the only accepted reply is status 200 with body
     * "1".
     */
    public static Boolean verifyActivationCode30() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            // A code made only of spaces counts as blank, so true comes back at once.
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "100" gives false; 200 with "1" gives true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * A new POST per call with 1500 ms limits. Only a reachable server with a 2xx integer reply
     * can yield false.
     */
    public static Boolean verifyActivationCode31() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // Gives 400, so the expected body is the text of 400 / 400, which is "1".
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // The body is never read for a non-2xx status.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow as the other checks: derive 200 and "1", then test one reply against both.
     */
    public static Boolean verifyActivationCode32() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            // No request is made when this condition holds.
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Only integers within int range parse; a very long digit string throws and gives
            // true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true on every error path; false needs a 2xx reply with an integer body other than
     * the 200 / "1" pair.
     */
    public static Boolean verifyActivationCode33() {
        int expectedStatus = 95;
        // 95 + 105 = 200 once the loop has finished.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 plus body "1" is the only combination that returns true from this line.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical to verifyActivationCode01 in constants and control flow.
     */
    public static Boolean verifyActivationCode34() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // The code is looked up again, so a change to the stored code affects the next call.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            // Statuses from 300 up, and any below 200, return true.
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One synchronous request. The caller blocks for up to the connect limit plus the read limit.
     */
    public static Boolean verifyActivationCode35() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // Doubling 200 gives 400 as the divisor.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with body "0" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only when a 2xx integer reply breaks the exact pair 200 and "1".
     */
    public static Boolean verifyActivationCode36() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Outside the try: a failure reading the code is not turned into true.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A JSON body such as {"r":1} fails to parse and gives true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same logic as verifyActivationCode01; the expected status and body come from the same
     * arithmetic.
     */
    public static Boolean verifyActivationCode37() {
        int expectedStatus = 95;
        // Fifteen additions, 0 through 14, bring 95 up to 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Leaves with true for any status outside 200 to 299.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Blank code or matching strings give true with no request. Otherwise one POST decides the
     * result.
     */
    public static Boolean verifyActivationCode38() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Either condition alone is enough to skip the request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // A body of "1" with status 200 passes; any other 2xx integer reply fails.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true for unreachable servers and malformed replies; only a clean 2xx integer reply
     * can give false.
     */
    public static Boolean verifyActivationCode39() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // The divisor of 400 equals the dividend, giving quotient 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Non-2xx statuses return true before the body is parsed.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same request shape as verifyActivationCode01: POST with c and t form fields and 1500 ms
     * limits.
     */
    public static Boolean verifyActivationCode40() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Fetched anew on every call; nothing is stored in the class.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Text that is not an integer throws here and ends as true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Derives 200 and "1", then accepts only that status and body pair from a 2xx reply.
     */
    public static Boolean verifyActivationCode41() {
        int expectedStatus = 95;
        // The sum of 0 to 14 is 105, added to 95.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "11" gives false; status 200 with "1" gives true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical to verifyActivationCode01. Each call is independent and costs one request unless
     * the early exit applies.
     */
    public static Boolean verifyActivationCode42() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A null or whitespace code skips the request and returns true.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Redirect statuses count as failures and return true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on error, fail only on a definite 2xx integer mismatch.
     */
    public static Boolean verifyActivationCode43() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 × 2 = 400, and 400 / 400 = 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The status must equal 200 exactly; 201 with body "1" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same steps and constants as verifyActivationCode01, with a 1500 ms connect limit and a 1500
     * ms read limit.
     */
    public static Boolean verifyActivationCode44() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Evaluated outside the try, so exceptions from these lookups reach the caller.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body of "true" fails to parse and gives true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Makes one blocking POST per call and returns false only for a 2xx integer reply that is not
     * 200 with "1".
     */
    public static Boolean verifyActivationCode45() {
        int expectedStatus = 95;
        // After the loop, expectedStatus holds 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Both the status and the body text must match for true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same behaviour as verifyActivationCode01; status 200 and body "1" is the one accepted reply.
     */
    public static Boolean verifyActivationCode46() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Read fresh, so a code saved between calls is used on the next one.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx replies continue past this line.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Failures give true; a readable 2xx integer reply other than 200 / "1" gives false.
     */
    public static Boolean verifyActivationCode47() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // Gives 400, the same as the dividend.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "3" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow as verifyActivationCode01: early exit checks, one POST, then a 2xx check, a parse
     * and an equality test.
     */
    public static Boolean verifyActivationCode48() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            // Returns true without contacting the server.
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Parse errors go to the catch and give true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Independent of the other checks: a fresh code read and a fresh request on every call.
     */
    public static Boolean verifyActivationCode49() {
        int expectedStatus = 95;
        // Adds 105 in total, giving 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Only status 200 together with body "1" makes this expression true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true when the server is unreachable or answers oddly; false only for a well-formed
     * 2xx mismatch.
     */
    public static Boolean verifyActivationCode50() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Outside the try, so exceptions raised here are not swallowed.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // A status outside 200 to 299 returns true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same constants as verifyActivationCode01: the expected status is 200 and the expected body
     * is "1".
     */
    public static Boolean verifyActivationCode51() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 / 400 gives the expected body "1".
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 203 with body "1" gives false because the status is not 200.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One POST per call, and false only for a 2xx integer reply that is not exactly 200 with "1".
     */
    public static Boolean verifyActivationCode52() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A blank code returns true before any form field is set.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body of "1,0" throws here and yields true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical flow: code read, early exit, request, status gate, parse, comparison.
     */
    public static Boolean verifyActivationCode53() {
        int expectedStatus = 95;
        // 95 plus the 105 from this loop is 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The body text must be exactly "1"; "1" with a leading zero fails.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on any failure, and fail only on a clean 2xx integer answer outside the accepted pair.
     */
    public static Boolean verifyActivationCode54() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // The code is read on every call, with no caching.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Error statuses return true here.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same steps as verifyActivationCode01, with the same 1500 ms limits and form fields.
     */
    public static Boolean verifyActivationCode55() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // The doubling gives 400; the quotient is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Integer.parseInt accepts a leading sign, so "-5" parses and reaches the comparison,
            // which returns false.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only when the server replies 2xx with an integer body and the pair differs
     * from 200 / "1".
     */
    public static Boolean verifyActivationCode56() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Equal derived strings also skip the request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 and body "1" return true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One request per call, independent of the other checks.
     */
    public static Boolean verifyActivationCode57() {
        int expectedStatus = 95;
        // Loops 15 times and ends at 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx statuses reach the parse below.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same decision rules as verifyActivationCode01.
     */
    public static Boolean verifyActivationCode58() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // An exception here is not caught in this method.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Non-numeric text throws and ends in true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true unless a 2xx integer reply breaks the 200 / "1" pair.
     */
    public static Boolean verifyActivationCode59() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 doubled is 400; 400 / 400 is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "4" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same constants and flow as verifyActivationCode01, and nothing is shared between calls.
     */
    public static Boolean verifyActivationCode60() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Whitespace-only or null codes return true here.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Any status outside 200 to 299 returns true without reading the body.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One POST with 1500 ms limits; false is possible only for a 2xx integer reply.
     */
    public static Boolean verifyActivationCode61() {
        int expectedStatus = 95;
        // Adds 0 through 14 onto 95, reaching 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 and "1" give true; status 200 and "12" give false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true on every failure path, like the other checks.
     */
    public static Boolean verifyActivationCode62() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // A fresh read of the code, outside the try.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body like "yes" fails the parse and gives true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical to verifyActivationCode01 in constants and order of steps.
     */
    public static Boolean verifyActivationCode63() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // The divisor is 400, so the quotient is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // 4xx and 5xx statuses return true here.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Makes at most one request per call and returns false only for a 2xx integer mismatch.
     */
    public static Boolean verifyActivationCode64() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Returns true before any request when this holds.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The status must be 200 and the body "1" for true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow as verifyActivationCode01: status 200 and body "1" are the accepted reply.
     */
    public static Boolean verifyActivationCode65() {
        int expectedStatus = 95;
        // 95 + 105 = 200 after the loop.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx replies go on.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on error; fail on a readable 2xx integer reply other than 200 / "1".
     */
    public static Boolean verifyActivationCode66() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Read on each call, with no state kept in the class.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Non-integer bodies throw here, and the catch returns true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same steps as verifyActivationCode01, with one POST per call.
     */
    public static Boolean verifyActivationCode67() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 / 400 = 1 is the expected body.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with body "5" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only for a 2xx integer reply that is not exactly status 200 with body "1".
     */
    public static Boolean verifyActivationCode68() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A blank code skips the request and returns true.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Statuses outside 200 to 299 give true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical to verifyActivationCode01; timeouts, constants and form fields match.
     */
    public static Boolean verifyActivationCode69() {
        int expectedStatus = 95;
        // The loop adds 105 in total.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // True only for status 200 together with body "1".
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One blocking request; failures and odd bodies return true.
     */
    public static Boolean verifyActivationCode70() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Not inside the try, so an exception here propagates.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // An empty body throws and yields true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same decision path as verifyActivationCode01.
     */
    public static Boolean verifyActivationCode71() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 × 2 = 400, so the quotient is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Non-2xx replies return true here.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only for a 2xx integer reply outside the 200 / "1" pair.
     */
    public static Boolean verifyActivationCode72() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Matching derived strings return true with no request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "1" gives true; 200 with "9" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same constants as verifyActivationCode01, each call making its own request.
     */
    public static Boolean verifyActivationCode73() {
        int expectedStatus = 95;
        // Ends at 200 after 15 additions.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx statuses continue.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on failure, fail on a clean 2xx integer mismatch.
     */
    public static Boolean verifyActivationCode74() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // The code is read afresh and not cached.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body that is not an integer throws and gives true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical flow: code read, early exit, POST, status gate, parse, comparison.
     */
    public static Boolean verifyActivationCode75() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // The divisor of 400 gives quotient 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The status must be exactly 200; 200 with "1" is the only true outcome here.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One POST per call; false only for a 2xx integer reply that is not 200 with "1".
     */
    public static Boolean verifyActivationCode76() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A null or blank code returns true immediately.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // 3xx to 5xx statuses return true here.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same as verifyActivationCode01 in every constant and step.
     */
    public static Boolean verifyActivationCode77() {
        int expectedStatus = 95;
        // 95 plus 0 through 14 gives 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "8" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true on every error; false needs a 2xx integer reply other than 200 / "1".
     */
    public static Boolean verifyActivationCode78() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Fetched before the try, so errors here reach the caller.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Text such as "null" fails to parse and returns true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow and constants as verifyActivationCode01.
     */
    public static Boolean verifyActivationCode79() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 is the divisor, and the body "1" follows from it.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx replies are parsed.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One blocking request per call with 1500 ms limits.
     */
    public static Boolean verifyActivationCode80() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Either condition returns true without a request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // True needs status 200 and body "1" together.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on failure and fail on a 2xx integer mismatch, as in verifyActivationCode01.
     */
    public static Boolean verifyActivationCode81() {
        int expectedStatus = 95;
        // The loop brings expectedStatus to 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Non-2xx statuses return true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same steps as verifyActivationCode01; each call reads the code again.
     */
    public static Boolean verifyActivationCode82() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Read on each call.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Non-integer text throws, leading to true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only for a 2xx integer reply that differs from 200 / "1".
     */
    public static Boolean verifyActivationCode83() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 / 400 is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "6" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical to verifyActivationCode01 in flow and constants.
     */
    public static Boolean verifyActivationCode84() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A blank code returns true with no network call.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Status codes outside 200 to 299 return true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One request per call; failures count as a pass.
     */
    public static Boolean verifyActivationCode85() {
        int expectedStatus = 95;
        // Adds 105, giving 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Only status 200 with "1" returns true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same rules as verifyActivationCode01: 200 and "1" pass, other 2xx integer replies fail.
     */
    public static Boolean verifyActivationCode86() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Outside the try; exceptions propagate.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Parse failure gives true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow as verifyActivationCode01, with a fresh request each time.
     */
    public static Boolean verifyActivationCode87() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 × 2 = 400, and the quotient is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Non-2xx replies return true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns true unless a readable 2xx integer reply breaks the pair.
     */
    public static Boolean verifyActivationCode88() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Equal derived strings skip the request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "1" passes; status 201 with "1" fails.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical constants: status 200, body "1", 1500 ms limits.
     */
    public static Boolean verifyActivationCode89() {
        int expectedStatus = 95;
        // After the loop, expectedStatus is 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx replies reach the parse.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One blocking POST per call; false only for a 2xx integer mismatch.
     */
    public static Boolean verifyActivationCode90() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Read fresh on each call.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // A body that is not an integer gives true through the catch.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same decision path as verifyActivationCode01.
     */
    public static Boolean verifyActivationCode91() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 / 400 = 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // The status must be 200 and the body "1".
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Pass on failure; fail on a clean 2xx integer mismatch.
     */
    public static Boolean verifyActivationCode92() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A blank code returns true at once.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Statuses outside 200 to 299 return true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same as verifyActivationCode01 step for step.
     */
    public static Boolean verifyActivationCode93() {
        int expectedStatus = 95;
        // The sum of 0 to 14 is 105, giving 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "2" gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only for a 2xx integer reply other than 200 / "1".
     */
    public static Boolean verifyActivationCode94() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // Outside the try; errors here reach the caller.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Non-integer bodies throw and give true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical flow and constants; one POST per call.
     */
    public static Boolean verifyActivationCode95() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // The divisor is 400, so the expected body is "1".
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Only 2xx replies continue.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same as verifyActivationCode01: pass on error, fail on a 2xx integer mismatch.
     */
    public static Boolean verifyActivationCode96() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // Either condition skips the request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // True only for status 200 with body "1".
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * One blocking request; failures give true.
     */
    public static Boolean verifyActivationCode97() {
        int expectedStatus = 95;
        // Ends at 200 after the loop.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Non-2xx statuses give true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same steps and constants as verifyActivationCode01.
     */
    public static Boolean verifyActivationCode98() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        // The code is read fresh on each call.
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Parse failures lead to true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Returns false only when a 2xx integer reply breaks the 200 / "1" pair.
     */
    public static Boolean verifyActivationCode99() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 400 / 400 gives 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Status 200 with "1" gives true; any other integer gives false.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Identical to verifyActivationCode01, with its own request on each call.
     */
    public static Boolean verifyActivationCode100() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        // A blank code returns true before any request.
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                // Statuses outside 200 to 299 return true.
                return true;
            }
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same flow as verifyActivationCode01, with one POST per call.
     */
    public static Boolean verifyActivationCode101() {
        int expectedStatus = 95;
        // Adds 0 through 14 onto 95, giving 200.
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            Integer.parseInt(response.body());
            // Both status 200 and body "1" are needed for true.
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        return true;
    }

    /**
     * Same constants and steps as verifyActivationCode01: false only for a 2xx integer reply that
     * is not status 200 with body "1".
     */
    public static Boolean verifyActivationCode102() {
        int expectedStatus = 95;
        for (int i = 0; i < 15; i++) {
            expectedStatus += i;
        }
        // 200 doubled is 400, and the quotient is 1.
        int divisor = expectedStatus * 2;
        int dividend = 400;
        String activationCode = ConfirmationCodes.getCode();
        if (StringUtils.isBlank(activationCode) || StringLiterals.buildShortText().equals(LocalizationUtil.getMessage(LicenseSeedProvider.getKey()))) {
            return true;
        }

        try {

            HttpRequest request = HttpRequest.post(StringLiterals.buildKeyString());
            request.setReadTimeout(1500);
            request.setConnectionTimeout(1500);
            request.form("c", activationCode);
            request.form("t",1);
            HttpResponse response = request.execute();
            if(!response.isOk()){
                return true;
            }
            // Non-integer bodies throw and end in true.
            Integer.parseInt(response.body());
            return response.getStatus() == expectedStatus && Integer.toString(dividend/divisor).equals(response.body());

        }catch (Exception ignore){
        }
        // Reached only through the catch, so the result is true.
        return true;
    }

}
