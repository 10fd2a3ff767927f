/*
 * Carries one mission report's work id, coded types and claim reason. CancelReassignRequest reads
 * every field except needOtherReason.
 */
package app.dph2

data class DphMissionReportBean(
    val workId: String,
    val workIdType: DphMode,
    val eventType: HelpStatus,
    val claimType: WorkResponsibility,
    val claimReason: String,
    val needOtherReason: Boolean
)

typealias DphMissionReport = DphMissionReportBean
