/*
 * Another name for graph.AppGraph, so both names refer to one type.
 */
package network

typealias NetworkService = graph.AppGraph
