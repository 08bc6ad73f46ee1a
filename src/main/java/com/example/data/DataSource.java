package com.example.data;

/**
 * Source of the frames pushed by the live effects controller.
 */
public class DataSource {
}
