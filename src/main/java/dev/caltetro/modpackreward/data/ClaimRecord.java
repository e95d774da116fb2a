package dev.caltetro.modpackreward.data;

import java.util.UUID;

/** One entry in the claims file. */
public record ClaimRecord(UUID uuid, String lastName, long claimedAt) {}
