package sk.gp.paxsdk.model

/**
 * An enum class representing possible devices types,
 * comparable and convertible from the output of "MODEL" key retrieved using [ISys.termInfo] method.
 */
enum class DeviceModel(private val modelName: String) {
    /**
     * Matches only a model string that is exactly empty, so getByName also falls back to GENERAL
     * when no other entry's name is equal.
     */
    GENERAL(""),
    A920("A920"),
    A920PRO("A920PRO"),
    E600("E600"),
    E800("E800"),
    E700("E700"),
    A80("A80"),
    A35("A35"),
    IM30("IM30"),
    A960("A960"),
    D800("D800");

    companion object {
        /**
         * Returns an enum representation of the given model name string, or the [GENERAL] enum
         * if no match is found.
         *
         * @param modelName String model name, in the form retrieved using "MODEL" key
         * @return [DeviceModel] device model corresponding to the given name
         */
        fun getByName(modelName: String?): DeviceModel {
            // Comparison is exact and case-sensitive; a null or unrecognised name yields GENERAL
            // rather than throwing.
            return DeviceModel.entries.firstOrNull { it.modelName == modelName } ?: GENERAL
        }
    }
}
