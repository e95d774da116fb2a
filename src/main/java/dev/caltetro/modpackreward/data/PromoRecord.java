package dev.caltetro.modpackreward.data;

import java.util.UUID;

/** One entry in the promo-seen file. */
public record PromoRecord(UUID uuid, String lastName, long shownAt) {}
