// Data of the backend stand-in (see MyPassServer): fields are named as the app's JSON keys; @Hide ones stay on the server.
package com.zalnonia.mypass.server;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

class Data {
    @Retention(RetentionPolicy.RUNTIME) @interface Hide {}

    static class City { int id; String name; }

    static class Url { String url, timestamp; }

    static class Location {
        @Hide int cityId;
        City city;
        String address, lat;
        @SerializedName("long") String lng;
    }

    static class User {
        int id;
        String firstname, lastname, phone, email;
        Integer type;
        @Hide String password;
        @Hide Integer attractionId; // an agent's venue
    }

    static class Attraction {
        int id;
        String title, description;
        Location location;
        Integer type, childPrice, redemptionType;
        String price, priceUS, childPriceUS, phone, email, website, bookingInstructions, hoursOpen, qrCode,
                information, exclusions;
        boolean allowChild;
        List<Url> videos = new ArrayList<>(), images = new ArrayList<>();
    }

    static class Pkg {
        Integer id, price, maxSaving, attractionsCount, validity, validityReference, childPrice, attractionsType,
                totalAttractions;
        String created_at, updated_at, title, description, childPriceUS, priceUS;
        Url coverPhoto;
        List<Attraction> attractions = new ArrayList<>();
        Boolean allowChild;
        @Hide List<Integer> attractionIds = new ArrayList<>();
    }

    static class Payment {
        String token_name, currency;
        Double amount;
    }

    static class Redemption {
        Integer id;
        User agent;
        String createdAt;
    }

    static class PassAttraction {
        Integer id, status;
        Attraction attraction;
        Redemption redemptionDetails;
        @Hide int attractionId;
        @Hide String schedule;
    }

    static class Pass {
        Integer id, buyingPrice, type, status, totalAttractions, redeemedAttractions;
        String firstname, lastname, title, phone, validTill, qr_code, createdAt, passcode, firstRedeemed,
                validityNote;
        Payment payment;
        List<PassAttraction> passAttractions = new ArrayList<>();
        @SerializedName("package") Pkg pkg;
        @Hide int userId;
        @Hide long created, expires;
    }

    static class Place {
        int id;
        String name, photo, hoursOpen, qrCode;
        Location location;
        @Hide String code;
    }

    static class CouponDetails {
        Url photo;
        String title;
        List<Place> placesIds = new ArrayList<>();
    }

    static class Coupon {
        Integer id, validAt;
        String name, validTill, awardedFor, code;
        CouponDetails couponDetails;
        @Hide int userId, validDays;
        @Hide long expires;
        @Hide boolean redeemed;
    }

    static class SeedPass {
        int userId, daysAgo, boughtFor = 1;
        Integer packageId, attractionId;
        List<PassAttraction> attractions = new ArrayList<>();
    }

    static class Seed {
        int attractionPassDays;
        List<City> cities;
        List<Attraction> attractions;
        List<Pkg> packages;
        List<User> users;
        List<SeedPass> passes;
        List<Coupon> coupons;
    }
}
