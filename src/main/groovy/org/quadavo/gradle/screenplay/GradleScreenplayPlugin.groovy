/*
 * Configures a Gradle project for Serenity BDD screenplay testing when the plugin is applied. It
 * applies the java, groovy and Serenity aggregator plugins, adds Maven Local and JCenter
 * repositories, declares logging and test libraries at pinned versions, targets Java 11 and tunes
 * the test task. Plugin application must stay first, because the later blocks look up the java
 * extension and the test, aggregate and reports tasks by name.
 */
package org.quadavo.gradle.screenplay

import org.gradle.api.JavaVersion
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Each version constant is interpolated into the dependency coordinates below, so changing
 * serenityVersion moves all five Serenity artifacts together.
 */
class GradleScreenplayPlugin implements Plugin<Project> {
    static final String slf4jVersion = '1.7.7'
    static final String serenityVersion = '2.3.12'
    static final String junitVersion = '4.12'
    static final String assertJVersion = '3.8.0'
    static final String logbackVersion = '1.2.3'
    static final String hamcrestVersion = '2.2'
    static final String groovyVersion = '3.0.6'

    // test logging events
    static final String STARTED = "started"
    static final String FAILED = "failed"
    static final String SKIPPED = "skipped"

    void apply ( Project project ) {

        // Apply the base plugins
        project.pluginManager.apply( 'base' )
        project.pluginManager.apply( 'java' )
        project.pluginManager.apply( 'groovy' )
        project.pluginManager.apply( 'net.serenity-bdd.aggregator' )
        
        // Default repositories for Dependency Management
        project.repositories {
            mavenLocal()
            jcenter()
        } 

        // Default dependencies
        project.dependencies {
            implementation("ch.qos.logback:logback-classic:${logbackVersion}")
            testImplementation(
                "net.serenity-bdd:serenity-core:${serenityVersion}",
                "net.serenity-bdd:serenity-cucumber6:${serenityVersion}",
                "net.serenity-bdd:serenity-screenplay:${serenityVersion}",
                "net.serenity-bdd:serenity-screenplay-webdriver:${serenityVersion}",
                "net.serenity-bdd:serenity-zalenium:${serenityVersion}",
                "junit:junit:${junitVersion}",
                "org.assertj:assertj-core:${assertJVersion}",
                "org.hamcrest:hamcrest:${hamcrestVersion}",
                "org.codehaus.groovy:groovy:${groovyVersion}"
            )
        }

        // Default Java settings
        project.java {
            sourceCompatibility = JavaVersion.VERSION_11
            targetCompatibility = JavaVersion.VERSION_11
        }
        
        // Default Java test task
        project.test {
            testLogging.showStandardStreams = true
            // Copies the Gradle JVM's system properties, including -D values from the command
            // line, into the forked test JVM.
            systemProperties System.properties // Propagate system properties to forked process
            finalizedBy project.tasks.aggregate
            // Lets failing tests finish without failing the build, so the finalizing aggregate
            // task still produces reports.
            ignoreFailures = true // Keep running feature tests even if there is a failure

            testLogging {
                // Lifecycle output shows failures with short traces; debug adds started and
                // skipped events with full traces; info shows failed and skipped.
                events FAILED
                exceptionFormat 'short'
                debug {
                    events STARTED, SKIPPED, FAILED
                    exceptionFormat 'full'
                }
                info.events = [FAILED, SKIPPED]
            }

            // Only orders these tasks when both run, so clean cannot delete fresh results; it adds
            // no dependency on clean.
            project.tasks.aggregate.mustRunAfter project.tasks.clean
            project.tasks.reports.mustRunAfter project.tasks.clean
        }
    }
}
