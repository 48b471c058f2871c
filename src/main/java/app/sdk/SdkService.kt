/*
 * Gives the app graph type the name SdkService for code in app.sdk.
 */
package app.sdk

typealias SdkService = graph.AppGraph
