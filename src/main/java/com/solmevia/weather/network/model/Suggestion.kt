/*
 * Collects one optional advice entry per topic into a single immutable value. Every property is
 * nullable, so any entry may be missing and each must be null-checked before use.
 */
package com.solmevia.weather.network.model

import androidx.annotation.Keep

@Keep
data class Suggestion(
    val ac: Ac?,
    val air_pollution: AirPollution?,
    val airing: Airing?,
    val allergy: Allergy?,
    val beer: Beer?,
    val boating: Boating?,
    val car_washing: CarWashing?,
    val chill: Chill?,
    val comfort: Comfort?,
    val dating: Dating?,
    val dressing: Dressing?,
    val fishing: Fishing?,
    val flu: Flu?,
    val hair_dressing: HairDressing?,
    val heatstroke: Heatstroke?,
    val kiteflying: Kiteflying?,
    val makeup: Makeup?,
    val mood: Mood?,
    val morning_sport: MorningSport?,
    val night_life: NightLife?,
    val road_condition: RoadCondition?,
    val shopping: Shopping?,
    val sport: Sport?,
    val sunscreen: Sunscreen?,
    val traffic: Traffic?,
    val travel: Travel?,
    val umbrella: Umbrella?,
    val uv: Uv?
)
