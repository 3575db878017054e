/*
 * rank gives a level its index in LEVELS plus one. For example, "Red alert" lowercases to contain
 * "red" and gets rank 4, while null or an unknown text gets 0. compare subtracts o1's rank from
 * o2's, so higher ranks sort first. Ranks stay within 0 to 4, so the subtraction cannot overflow.
 * Groups are tried from blue upward, so the least severe matching name wins.
 */
package comparators

import com.solmevia.weather.model.AlarmInfo

/**
 * Orders alarms most severe first: red, orange, yellow, blue, then unknown levels; equal levels
 * keep their order.
 */
class AlarmComparator : Comparator<AlarmInfo> {

    override fun compare(o1: AlarmInfo, o2: AlarmInfo): Int = rank(o2.level) - rank(o1.level)

    private fun rank(level: String?): Int {
        val value = level?.lowercase() ?: return 0
        return LEVELS.indexOfFirst { names -> names.any { value.contains(it) } } + 1
    }

    companion object {
        /** Level names from least to most severe, in English and Chinese. */
        private val LEVELS = listOf(listOf("blue", "蓝"), listOf("yellow", "黄"), listOf("orange", "橙"), listOf("red", "红"))
    }
}
