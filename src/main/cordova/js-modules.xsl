<?xml version="1.0" encoding="UTF-8"?>
<!-- What `cordova prepare` does with a plugin's JavaScript, read from its plugin.xml (in either
     plugin namespace): an Ant file that wraps each js-module (the common ones and Android's) into
     cordova.define('<plugin id>.<name>', ...) at www/plugins/<plugin id>/<src>, where cordova.js
     loads it, and appends its entry (clobbers, merges, runs) to the list that the build puts into
     cordova_plugins.js. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="package"/>
    <xsl:param name="www"/>
    <xsl:param name="list"/>
    <xsl:template match="/*">
        <project name="{@id}" default="js">
            <target name="js">
                <xsl:for-each select="*[local-name() = 'js-module'] | *[local-name() = 'platform'][@name = 'android']/*[local-name() = 'js-module']">
                    <xsl:variable name="id" select="concat(/*/@id, '.', @name)"/>
                    <xsl:variable name="file" select="concat('plugins/', /*/@id, '/', @src)"/>
                    <concat destfile="{$www}/{$file}">
                        <header>cordova.define('<xsl:value-of select="$id"/>', function (require, exports, module) {&#10;</header>
                        <filelist dir="{$package}" files="{@src}"/>
                        <footer>&#10;});&#10;</footer>
                    </concat>
                    <echo file="{$list}" append="true">        { id: '<xsl:value-of select="$id"/>', file: '<xsl:value-of select="$file"/>', pluginId: '<xsl:value-of select="/*/@id"/>', clobbers: [<xsl:for-each select="*[local-name() = 'clobbers']">'<xsl:value-of select="@target"/>', </xsl:for-each>], merges: [<xsl:for-each select="*[local-name() = 'merges']">'<xsl:value-of select="@target"/>', </xsl:for-each>], runs: <xsl:value-of select="boolean(*[local-name() = 'runs'])"/> },&#10;</echo>
                </xsl:for-each>
            </target>
        </project>
    </xsl:template>
</xsl:stylesheet>
